/*
 * Dialog click handler used as the confirm button in ComboSubmitFragment. It closes the dialog and
 * starts the token request that leads to the application.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.DialogInterface;

/**
 * 申请确认点击事件
 *
 */
final class RetryClickListener implements DialogInterface.OnClickListener {

    final ComboSubmitFragment owner;

    RetryClickListener(ComboSubmitFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.requestToken();
    }
}
