package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;

/**
 * 下单确认框的“确定”：恢复下单按钮，显示等待框，取令牌后提交委托（BuySaleFragment.submitOrder）。
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {
    final BuySaleFragment fragment;

    ConfirmDialogClickListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.orderButton.setEnabled(true);
        dialog.dismiss();
        // OrderSubmitTask dismisses the waiting dialog once the token fetch is done. Without a
        // network submitOrder only shows a message, so the dialog is shown only with one.
        if (CommonUtil.isNetworkAvailable(fragment.context)) {
            CustomProgressDialog.setTitleText("操作已经提交");
            CustomProgressDialog.setLoadingMessage("请稍候……");
            fragment.progressDialog.show();
        }
        BuySaleFragment.submitOrder(fragment);
    }
}
