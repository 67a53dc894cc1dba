package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

/**
 * 取消撤单: closes the revoke confirmation. Nothing is sent and the selection stays as it was.
 */
final class CancelRevokeListener implements DialogInterface.OnClickListener {
    final OtcRevokeFragment owner;

    CancelRevokeListener(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
