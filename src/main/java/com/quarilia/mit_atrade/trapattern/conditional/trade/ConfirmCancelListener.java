/*
 * Cancel button of the combo apply prompt; closing the dialog is all it does, so no request is
 * sent.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * “确定申请…套餐吗?”的取消：关闭对话框，不申请。
 */
final class ConfirmCancelListener implements DialogInterface.OnClickListener {

    final ComboSubmitFragment owner;

    ConfirmCancelListener(ComboSubmitFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
