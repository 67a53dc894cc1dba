package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.content.DialogInterface;

/**
 * 取消转让: closes the transfer dialog; the selected order stays as it is.
 */
final class CancelClickListener implements DialogInterface.OnClickListener {
	final PreOrdersFragment owner;

	CancelClickListener(PreOrdersFragment owner) {
		this.owner = owner;
	}

	@Override
	public final void onClick(DialogInterface dialog, int which) {
		dialog.dismiss();
	}
}
