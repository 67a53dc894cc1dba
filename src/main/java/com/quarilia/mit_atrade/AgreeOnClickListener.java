/*
 * Dialog button handler that dismisses the dialog, stores the Boolean given at construction under
 * the FIRSTAGREEFLAG preference, and then calls the welcome activity's unbindPushService.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;

/**
 * 同意点击
 */
final class AgreeOnClickListener implements DialogInterface.OnClickListener {

    final AtyWelcome welcome;
    final Boolean agreed;

    AgreeOnClickListener(AtyWelcome atyWelcome,Boolean flag){
        welcome = atyWelcome;
        agreed = flag;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        // 同意，保存同意标志
        PreferenceStore.saveBoolean(welcome, "FIRSTAGREEFLAG", agreed);
        welcome.unbindPushService();
    }
}
