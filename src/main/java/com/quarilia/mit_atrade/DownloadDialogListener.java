/*
 * Dialog button listener that dismisses its dialog, passes the DOWNURL entry of params to
 * LogoutHelper.logoutAndDownload, and then finishes AtyHome.
 */
package com.quarilia.mit_atrade;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.LogoutHelper;

import java.util.Map;

/** Dialog点击事件监听，使用DOWNURL */
final class DownloadDialogListener implements DialogInterface.OnClickListener
{
    final AtyHome home;
    final Map params;

    DownloadDialogListener(AtyHome home, Map params)
    {
        this.home = home;
        this.params = params;
    }

    @Override
    public final void onClick(DialogInterface dialog, int which)
    {
        dialog.dismiss();
        LogoutHelper logoutHelper = new LogoutHelper(this.home);
        // params must hold DOWNURL. A missing key makes toString throw NullPointerException before
        // home is finished.
        logoutHelper.logoutAndDownload(params.get("DOWNURL").toString());
        this.home.finish();
    }
}
