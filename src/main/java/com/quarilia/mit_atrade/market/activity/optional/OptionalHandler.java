/*
 * Forwards every message it receives, unchanged, to AtyOptionalBase.handleMessage, so the screen
 * handles them on this handler's looper thread.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Handler;
import android.os.Message;

/**
 * 自选界面的消息处理：每条消息（11001 行情、11002 恢复颜色、11003/11004 升级信息）都交给界面的
 * handleMessage，在主线程上处理。
 */
final class OptionalHandler extends Handler {
	final AtyOptionalBase activity;

	OptionalHandler(AtyOptionalBase activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleMessage(msg);
	}
}
