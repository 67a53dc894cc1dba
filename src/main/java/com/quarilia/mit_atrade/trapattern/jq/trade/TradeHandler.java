package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Built in TradeFragment.onCreate, so it runs on the main thread. Hands every reply posted by
 * TradeHelper and the ware list task to TradeFragment.handleMessage.
 */
final class TradeHandler extends Handler {
	final TradeFragment fragment;

	TradeHandler(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		fragment.handleMessage(msg);
	}
}
