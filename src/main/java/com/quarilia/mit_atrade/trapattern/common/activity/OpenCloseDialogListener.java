/*
 * Handles the open/close position choice. The dialog is always closed, but only in JQ mode is the
 * chosen label shown and its index saved under xsjyopenorcolse.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;

/**
 * 描述：开平仓
 *
 */
final class OpenCloseDialogListener implements DialogInterface.OnClickListener {

    final AtySet setActivity;

    OpenCloseDialogListener(AtySet atySet) {
        setActivity = atySet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        if (TradeModeCheck.AccountType.JQ.equals(ATradeApp.accountType)) {
        	setActivity.openCloseView.setText(setActivity.openCloseItems[which]);
        	// The index is stored as a string, so choosing the first item saves "0" and the second
        	// saves "1".
        	PreferenceStore.saveString(setActivity, "xsjyopenorcolse", String.valueOf(which));
        }
    }

}
