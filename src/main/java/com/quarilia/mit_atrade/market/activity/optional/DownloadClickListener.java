/*
 * Dialog button handler that dismisses the dialog, passes the map's DOWNURL value to
 * LogoutHelper.download, then finishes the activity; the map must hold DOWNURL, since toString on
 * a missing entry throws.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

import com.quarilia.mit_atrade.commons.util.LogoutHelper;

import java.util.Map;

final class DownloadClickListener implements DialogInterface.OnClickListener
{
	final AtyOptionalBase activity;
	final Map params;

	DownloadClickListener(AtyOptionalBase activity, Map params)
	{
		this.activity = activity;
		this.params = params;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		new LogoutHelper(this.activity).download(this.params.get("DOWNURL").toString());
		this.activity.finish();
	}
}
