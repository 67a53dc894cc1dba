/*
 * Closes the stop-loss order detail dialog when its confirm button is pressed.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 止盈止损单详情框的确定：关闭对话框。
 */
final class ResultDialogConfirmListener implements DialogInterface.OnClickListener {

    final StopLossOrderFragment owner;

    ResultDialogConfirmListener(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
