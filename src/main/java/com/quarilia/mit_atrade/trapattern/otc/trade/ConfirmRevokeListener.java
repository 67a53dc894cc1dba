/*
 * Confirm action of the revoke dialog: it closes the dialog first and then asks the owning
 * fragment to start the revoke request.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

/**
 * 确认撤销
 */
final class ConfirmRevokeListener implements DialogInterface.OnClickListener {
    final OtcRevokeFragment owner;

    ConfirmRevokeListener(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        owner.revoke();
    }
}
