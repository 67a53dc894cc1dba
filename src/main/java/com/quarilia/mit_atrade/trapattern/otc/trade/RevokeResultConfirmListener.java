package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

/**
 * 撤单结果确认: closes the result dialog. The list was already reloaded when the result arrived.
 */
final class RevokeResultConfirmListener implements DialogInterface.OnClickListener {
    final OtcRevokeFragment owner;

    RevokeResultConfirmListener(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
