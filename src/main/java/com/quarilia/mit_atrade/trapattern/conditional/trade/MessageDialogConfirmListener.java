/*
 * OK button of the stop-loss message dialog; it closes the dialog and leaves the screen as it was.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 止盈止损页提示框的确定：关闭对话框，已填的内容保留。
 */
final class MessageDialogConfirmListener implements DialogInterface.OnClickListener {

    final StopLossOrderFragment owner;

    MessageDialogConfirmListener(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
