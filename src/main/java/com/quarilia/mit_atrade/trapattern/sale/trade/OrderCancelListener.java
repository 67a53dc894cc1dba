/*
 * Handles the cancel button of the pre-order confirmation dialog.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.content.DialogInterface;

/**
 * 预埋单确认框的取消：恢复 onClick 里禁用的下单按钮并关闭对话框。
 */
final class OrderCancelListener implements DialogInterface.OnClickListener {
    final SalePreOrderTradeFragment fragment;

    OrderCancelListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Re-enabled before the dialog is dismissed, so the order button works again even though
        // no order is saved.
        fragment.orderBtn.setEnabled(true);
        dialog.dismiss();
    }
}
