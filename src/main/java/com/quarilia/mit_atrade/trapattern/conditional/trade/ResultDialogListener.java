/*
 * Closes the combo application result dialog when its confirm button is pressed.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 套餐申请结果框的确定：关闭对话框。
 */
final class ResultDialogListener implements DialogInterface.OnClickListener {

    final ComboSubmitFragment owner;

    ResultDialogListener(ComboSubmitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
