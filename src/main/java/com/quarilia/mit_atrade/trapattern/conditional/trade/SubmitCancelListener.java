/*
 * Closes the stop-loss order confirm dialog on cancel, so no order is placed.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 止盈止损下单确认框的取消：关闭对话框，不下单。
 */
final class SubmitCancelListener implements DialogInterface.OnClickListener {

    final StopLossOrderFragment owner;

    SubmitCancelListener(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
