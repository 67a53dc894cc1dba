package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

/**
 * Listener for the 'Confirm' button in the order confirmation dialog on the sale trade page
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    final SaleTradeSubscribeFragment activity;

    ConfirmDialogClickListener(final SaleTradeSubscribeFragment activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The order button is re-enabled as soon as the user confirms. A second order is held back
        // only while a token request is running.
        activity.orderButton.setEnabled(true);
        dialog.dismiss();
        // 显示交易中进度条
        activity.dialog.setTitleText("操作已经提交");
        activity.dialog.setLoadingMessage("请稍候……");
        // This progress dialog is dismissed when the token request finishes, whether an order was
        // sent or not.
        activity.dialog.show();

        activity.requestOrderToken();
    }

}
