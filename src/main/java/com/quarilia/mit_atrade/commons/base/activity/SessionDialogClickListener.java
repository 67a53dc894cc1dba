/*
 * Positive-button handler for the session fragment's message dialog; it only dismisses the dialog
 * and does not use the fragment it holds.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.content.DialogInterface;

/**
 * "确定" of SessionFragment.showDialog: closes the message dialog.
 */
final class SessionDialogClickListener implements DialogInterface.OnClickListener {
    final SessionFragment fragment;

    SessionDialogClickListener(SessionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
    }
}
