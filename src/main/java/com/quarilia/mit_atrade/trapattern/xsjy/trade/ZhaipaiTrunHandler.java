package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;

/**
 * Forwards every message to XsyjAtyZhaipaiTrun.handleSubmitResult. The field holds that
 * activity.
 */
final class ZhaipaiTrunHandler extends Handler {
	final XsyjAtyZhaipaiTrun fragment;

	ZhaipaiTrunHandler(XsyjAtyZhaipaiTrun fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		fragment.handleSubmitResult(msg);
	}
}
