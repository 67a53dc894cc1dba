/*
 * Closes the funds-password dialog on cancel, so no funds-account login is started.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 资金密码框的取消：关闭对话框，不登录资金账户。
 */
final class PwdCancelClickListener implements DialogInterface.OnClickListener {

    final FundsFragment owner;

    PwdCancelClickListener(FundsFragment owner) {
        this.owner = owner;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
