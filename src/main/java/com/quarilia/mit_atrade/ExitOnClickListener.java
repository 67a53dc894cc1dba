/*
 * Dialog button handler that dismisses the dialog and then finishes the welcome activity passed in
 * at construction.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

/**
 * 退出点击监听
 */
final class ExitOnClickListener implements DialogInterface.OnClickListener {

    final AtyWelcome welcome;

    ExitOnClickListener(AtyWelcome atyWelcome){
        welcome = atyWelcome;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        welcome.finish();
    }
}
