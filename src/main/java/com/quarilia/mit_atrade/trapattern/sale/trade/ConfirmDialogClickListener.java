package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

/**
 * Listener for the 'Confirm' button in the order confirmation dialog on the sale trade page
 */
final class ConfirmDialogClickListener implements DialogInterface.OnClickListener {

    final SaleTradeSubscribeFragment fragment;

    ConfirmDialogClickListener(final SaleTradeSubscribeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(final DialogInterface dialog, final int which) {
        // The order button is re-enabled as soon as the user confirms. A second order is held back
        // only while a token request is running.
        fragment.orderButton.setEnabled(true);
        dialog.dismiss();
        // 显示交易中进度条
        fragment.dialog.setTitleText("操作已经提交");
        fragment.dialog.setLoadingMessage("请稍候……");
        // This progress dialog is dismissed when the token request finishes, whether an order was
        // sent or not.
        fragment.dialog.show();

        fragment.requestOrderToken();
    }

}
