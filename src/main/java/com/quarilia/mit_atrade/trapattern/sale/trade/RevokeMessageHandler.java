/*
 * Forwards every message it receives to SaleRevokeFragment.handleRevokeMessage, so list loads,
 * selection changes and revoke results share one switch.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

final class RevokeMessageHandler extends Handler {
	final SaleRevokeFragment fragment;
	
	RevokeMessageHandler(SaleRevokeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void handleMessage(Message msg) {
		fragment.handleRevokeMessage(msg);
	}
}
