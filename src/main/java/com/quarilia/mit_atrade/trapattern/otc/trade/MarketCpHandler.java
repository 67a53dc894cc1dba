/*
 * Handler that forwards each message it receives to OtcAtyTransMarketCP.handleMessage on its
 * activity.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.os.Handler;
import android.os.Message;

final class MarketCpHandler extends Handler {
	final OtcAtyTransMarketCP activity;

	MarketCpHandler(final OtcAtyTransMarketCP activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
