package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 条件单弹窗事件
 *
 */
final class ConditionDialogListener implements DialogInterface.OnClickListener {

    final ConditionOrderFragment owner;

    ConditionDialogListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog first, then resets the form through resetInputs. It reacts to
        // whichever button it is attached to.
        dialog.dismiss();
        owner.resetInputs();
    }
}
