/*
 * Handler that passes each message it receives, together with its activity, to the static
 * OtcAtyTransSpecialCP.handleTradeMessage.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

final class SpecialCpHandler extends Handler {
	final OtcAtyTransSpecialCP activity;

	SpecialCpHandler(final OtcAtyTransSpecialCP activity) {
		this.activity = activity;
	}
	
	@Override
	public final void handleMessage(Message msg) {
		OtcAtyTransSpecialCP.handleTradeMessage(activity, msg);
	}
}
