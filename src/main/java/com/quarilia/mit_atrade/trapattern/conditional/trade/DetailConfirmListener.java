/*
 * OK button of the condition-order detail dialog; it closes the dialog and changes nothing else on
 * the screen.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 条件单详情框的确定：关闭对话框。
 */
final class DetailConfirmListener implements DialogInterface.OnClickListener {

    final ConditionOrderFragment owner;

    DetailConfirmListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
