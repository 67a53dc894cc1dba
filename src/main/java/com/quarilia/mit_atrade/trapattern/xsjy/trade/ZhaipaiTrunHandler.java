package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message to XsyjAtyZhaipaiTrun.handleSubmitResult. The field holds that
 * activity.
 */
final class ZhaipaiTrunHandler extends Handler {
	final XsyjAtyZhaipaiTrun activity;

	ZhaipaiTrunHandler(XsyjAtyZhaipaiTrun activity) {
		this.activity = activity;
	}

	@Override
	public final void handleMessage(Message msg) {
		activity.handleSubmitResult(msg);
	}
}
