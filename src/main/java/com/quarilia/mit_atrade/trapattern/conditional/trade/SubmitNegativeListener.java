/*
 * Closes the condition-order confirm dialog on cancel, so no order is placed.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 条件单下单确认框的取消：关闭对话框，不下单，已填的内容保留。
 */
final class SubmitNegativeListener implements DialogInterface.OnClickListener {

    final ConditionOrderFragment owner;

    SubmitNegativeListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
