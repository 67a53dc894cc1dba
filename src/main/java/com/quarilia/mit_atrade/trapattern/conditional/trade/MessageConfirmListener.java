/*
 * OK button of the condition-order message dialog; closing the dialog is its only effect.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 条件单页提示框的确定：关闭对话框，已填的内容保留。
 */
final class MessageConfirmListener implements DialogInterface.OnClickListener {

    final ConditionOrderFragment owner;

    MessageConfirmListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
