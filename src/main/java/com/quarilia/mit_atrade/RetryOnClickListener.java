/*
 * Dialog button handler that dismisses the dialog and then calls checkPermissions on the welcome
 * activity given at construction.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

/**
 * 重试点击监听
 */
final class RetryOnClickListener implements DialogInterface.OnClickListener {

    final AtyWelcome welcome;

    RetryOnClickListener(AtyWelcome atyWelcome){
        welcome = atyWelcome;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        welcome.checkPermissions();
    }
}
