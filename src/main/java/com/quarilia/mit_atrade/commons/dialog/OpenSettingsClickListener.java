package com.quarilia.mit_atrade.commons.dialog;

import android.app.Activity;
import android.content.DialogInterface;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

/**
 * "去设置" of the permission dialog: opens this app's page in the system settings. It is started
 * for a result, so the activity's onActivityResult runs when the user comes back (AtyWelcome then
 * asks for the permissions again).
 */
final class OpenSettingsClickListener implements DialogInterface.OnClickListener {

    /** Request code of the settings page. */
    static final int REQUEST_APP_SETTINGS = 1001;

    private final Activity activity;

    OpenSettingsClickListener(Activity activity) {
        this.activity = activity;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which) {
        dialog.dismiss();
        Intent intent = new Intent(Settings.ACTION_APPLICATION_DETAILS_SETTINGS);
        intent.setData(Uri.fromParts("package", activity.getPackageName(), null));
        activity.startActivityForResult(intent, REQUEST_APP_SETTINGS);
    }
}
