/*
 * Confirms a pre-order: closes the dialog, shows progress when the network is up and hands the
 * save to executeSaveTask.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.CommonUtil;

/**
 * 预埋单“下单信息确认”的确定：关闭对话框、恢复下单按钮，显示进度框并把这笔预埋单存入本地
 * （SaveOrderTask 结束时关闭进度框并提示“保存成功！”）。executeSaveTask 在没有网络时只提示、不启动任务，
 * 这时不显示进度框，免得它一直留在屏幕上。
 */
final class OrderConfirmListener implements DialogInterface.OnClickListener {
    final SalePreOrderTradeFragment fragment;

    OrderConfirmListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // The button is re-enabled on confirm as well as on cancel.
        fragment.orderBtn.setEnabled(true);
        dialog.dismiss();
        // This test must stay in step with the network check inside executeSaveTask.
        if (CommonUtil.isNetworkAvailable(fragment.context)) {
            fragment.loadingDialog.setTitleText("操作已经提交");
            fragment.loadingDialog.setLoadingMessage("请稍候……");
            fragment.loadingDialog.show();
        }
        SalePreOrderTradeFragment.executeSaveTask(fragment);
    }
}
