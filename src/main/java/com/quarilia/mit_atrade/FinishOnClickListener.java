/*
 * Dialog button handler that dismisses the dialog and then finishes the welcome activity given at
 * construction.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

/**
 * 退出点击
 */
final class FinishOnClickListener implements DialogInterface.OnClickListener {

    final AtyWelcome welcome;

    FinishOnClickListener(AtyWelcome atyWelcome){
        welcome = atyWelcome;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        welcome.finish();
    }
}
