/*
 * Dialog button handler that dismisses the dialog, sets the stored FIRSTAGREEFLAG preference back
 * to false when its flag is true, and then makes the whole application exit.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;

/**
 * 拒绝点击
 */
final class DisagreeOnClickListener implements DialogInterface.OnClickListener {

    final AtyWelcome welcome;
    final Boolean agreed;

    DisagreeOnClickListener(AtyWelcome atyWelcome,Boolean flag){
        welcome = atyWelcome;
        agreed = flag;
    }
    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 不同意首次同意标志重置
        if (agreed)
            PreferenceStore.saveBoolean(welcome,"FIRSTAGREEFLAG",false);
        // The exit happens on every click, whether or not the preference was reset.
        ATradeApp.getInstance().exit();
    }
}
