/*
 * Passes every message posted for ZhaipaiFragment to its static handleMessage, on the thread whose
 * looper created it.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.Handler;
import android.os.Message;

final class ZhaipaiHandler extends Handler {
	final ZhaipaiFragment fragment;

	ZhaipaiHandler(ZhaipaiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void handleMessage(Message msg) {
		ZhaipaiFragment.handleMessage(fragment, msg);
	}
}
