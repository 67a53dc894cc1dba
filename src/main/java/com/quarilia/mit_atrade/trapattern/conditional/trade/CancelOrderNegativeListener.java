/*
 * Negative button of the condition-order cancel prompt; dismissing the dialog is its only effect,
 * so the screen's selection and data are untouched.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * “确定撤销此条件单？”的取消：只关闭对话框，条件单不变。
 */
final class CancelOrderNegativeListener implements DialogInterface.OnClickListener {

    final ConditionOrderFragment owner;

    CancelOrderNegativeListener(ConditionOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
