package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.DialogInterface;

/**
 * 取消撤单: closes the dialog and enables the revoke button again; the selection is kept.
 */
final class RevokeCancelListener implements DialogInterface.OnClickListener {
    final TradeRevokeFragment fragment;

    RevokeCancelListener(TradeRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        fragment.revokeButton.setEnabled(true);
        dialog.dismiss();
    }
}
