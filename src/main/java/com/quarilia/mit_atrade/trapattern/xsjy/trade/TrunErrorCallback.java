/*
 * Shows the message of a failed response as a dialog on XsyjAtyZhaipaiTrun; the result code is
 * ignored.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class TrunErrorCallback implements ResponseHandler.ResultListener {
	final XsyjAtyZhaipaiTrun activity;

	TrunErrorCallback(XsyjAtyZhaipaiTrun activity) {
		this.activity = activity;
	}

	@Override
	public final void onResult(int code, String msg) {
		activity.showMessageDialog(activity, msg);
	}
}
