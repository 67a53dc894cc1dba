/*
 * Cancel button of the stop-loss cancel-order prompt; it closes the dialog and nothing else, so
 * the selected order and the screen stay unchanged.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * “确定撤销此条止盈止损单？”的取消：只关闭对话框。
 */
final class CancelOrderDismissListener implements DialogInterface.OnClickListener {

    final StopLossOrderFragment owner;

    CancelOrderDismissListener(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
