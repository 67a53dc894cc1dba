/*
 * Turns the market service's four push broadcasts into messages for the chart screen: onReceive
 * maps each intent action to one of the screen's message codes and posts the whole intent as the
 * message object to the screen's mHandler, so the payload is read later on that handler's thread.
 */
package com.quarilia.mit_atrade.market.activity;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/**
 * 接收行情服务的分时、K线、成交明细和行情广播，转给 AtyTimesharingKLine 的 MarketHandler。
 */
final class ChartDataReceiver extends BroadcastReceiver {

	static final String TIMES_ACTION = "SOCKET_PUSH_TIMES_DETAILS_DATA_ACTION";
	static final String KLINES_ACTION = "SOCKET_PUSH_KLINESS_DETAILS_DATA_ACTION";
	static final String DEALS_ACTION = "SOCKET_PUSH_DEALS_DATA_ACTION";
	static final String QUOTES_ACTION = "SOCKET_PUSH_DATA_ACTION";

	final AtyTimesharingKLine activity;

	ChartDataReceiver(AtyTimesharingKLine activity) {
		this.activity = activity;
	}

	@Override
	public final void onReceive(Context context, Intent intent) {
		int what;
		if (TIMES_ACTION.equals(intent.getAction())) {
			what = AtyTimesharingKLine.MSG_TIMES;
		} else if (KLINES_ACTION.equals(intent.getAction())) {
			what = AtyTimesharingKLine.MSG_KLINES;
		} else if (DEALS_ACTION.equals(intent.getAction())) {
			what = AtyTimesharingKLine.MSG_DEALS;
		} else if (QUOTES_ACTION.equals(intent.getAction())) {
			what = AtyTimesharingKLine.MSG_QUOTES;
		} else {
			// Any other action is dropped without posting a message.
			return;
		}
		activity.mHandler.obtainMessage(what, intent).sendToTarget();
	}
}
