/*
 * Dialog button handler that dismisses the dialog, saves the edits through updateList before
 * opening AtyOptional, then finishes the edit screen.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.DialogInterface;

final class SaveAndOpenListener implements DialogInterface.OnClickListener {
	final AtyEditOptional activity;

	SaveAndOpenListener(AtyEditOptional activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
		this.activity.updateList();
		this.activity.openActivity(AtyOptional.class, false);
		this.activity.finish();
	}
}
