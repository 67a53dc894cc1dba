/*
 * Negative-button handler for the permission dialog. Any tap calls exit on the ATradeApp instance.
 */
package com.quarilia.mit_atrade.commons.dialog;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.ATradeApp;

final class CancelClickListener implements DialogInterface.OnClickListener {

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        ATradeApp.getInstance().exit();
    }
}
