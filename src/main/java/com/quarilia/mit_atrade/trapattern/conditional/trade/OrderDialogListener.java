package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 委托弹窗点击事件
 *
 */
final class OrderDialogListener implements DialogInterface.OnClickListener {

    final StopLossOrderFragment owner;

    OrderDialogListener(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        // Closes the dialog, then hands over to requestOrderToken. Which button was pressed is not
        // checked.
        dialog.dismiss();
        StopLossOrderFragment.requestOrderToken(owner);
    }
}
