/*
 * Confirms a logout. It closes the dialog, stores a new LogoutHelper on the settings activity,
 * logs out with that activity's logoutParams, and then finishes the activity.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.LogoutHelper;

/**
 * 描述：退出当前账户
 *
 */
final class LogoutDialogListener implements DialogInterface.OnClickListener {

    final AtySet setActivity;

    LogoutDialogListener(AtySet atySet) {
        setActivity = atySet;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        setActivity.logoutHelper = new LogoutHelper(setActivity);
        setActivity.logoutHelper.logout(setActivity.logoutParams);
        setActivity.finish();
    }

}
