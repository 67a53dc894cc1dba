/*
 * Dialog button handler that re-enables the activity's order button and closes the dialog without
 * sending the order.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.DialogInterface;

final class CancelDialogListener implements DialogInterface.OnClickListener {
	final OtcAtyTransMarketCP activity;

	CancelDialogListener(final OtcAtyTransMarketCP activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		activity.btnOrder.setEnabled(true);
		dialog.dismiss();
	}
}
