package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 条件单确认点击事件
 *
 */
final class ConditionConfirmListener implements DialogInterface.OnClickListener {

    final ConditionOrderFragment owner;

    ConditionConfirmListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog, then hands over to requestPlaceToken. Which button was pressed is not
        // checked.
        dialog.dismiss();
        owner.requestPlaceToken();
    }
}
