/*
 * Dialog button handler that dismisses the dialog, opens AtyOptional and finishes the edit screen;
 * unlike SaveAndOpenListener it does not call updateList.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

final class OpenOptionalListener implements DialogInterface.OnClickListener {
	final AtyEditOptional activity;

	OpenOptionalListener(AtyEditOptional activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.openActivity(AtyOptional.class, false);
		this.activity.finish();
	}
}
