/*
 * Passes every message this Handler receives straight to activity.handleServiceMessage on the
 * Handler's looper thread.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 将收到的消息转交给 AtyTimesharingKLine 处理
 */
final class MarketHandler extends Handler {
	final AtyTimesharingKLine activity;

	MarketHandler(AtyTimesharingKLine activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleServiceMessage(msg);
	}
}
