/*
 * Shows the server's message as a dialog when a 10007 reply has a state code that does not mean
 * success.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class ZhaipaiSubmitCallback implements ResponseHandler.ResultListener {
	final ZhaipaiFragment fragment;

	ZhaipaiSubmitCallback(ZhaipaiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int code, String msg) {
		fragment.showDialog(fragment.getActivity(), msg);
	}
}
