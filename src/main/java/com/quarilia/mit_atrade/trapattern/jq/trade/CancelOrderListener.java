package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.content.DialogInterface;

/**
 * 取消下单: re-enables the order button that was disabled when the confirm dialog opened and closes
 * the dialog. Nothing is sent.
 */
final class CancelOrderListener implements DialogInterface.OnClickListener {
	final TradeFragment fragment;

	CancelOrderListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		fragment.orderButton.setEnabled(true);
		dialog.dismiss();
	}
}
