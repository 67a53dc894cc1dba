package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;

import java.util.HashSet;

/**
 * 确认撤单: shows the progress dialog and revokes every selected order ("ORDERNO,WAREID" keys)
 * through TradeHelper.cancelOrders; the reply comes back as 10008, which closes the dialog and
 * enables the button again.
 */
final class RevokeConfirmListener implements DialogInterface.OnClickListener {
    final TradeRevokeFragment fragment;

    RevokeConfirmListener(TradeRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        CustomProgressDialog.setTitleText("操作已经提交");
        CustomProgressDialog.setLoadingMessage("请稍候……");
        fragment.progressDialog.show();
        // A copy, because the selection may change on the main thread while the task reads it.
        fragment.tradeService.cancelOrders(new HashSet<String>(fragment.selectedKeys));
    }
}
