/*
 * Shows the reply text as a dialog in ZhaipaiFragment's activity when a 10007 reply carries no
 * state code.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class ZhaipaiFailCallback implements ResponseHandler.ResultListener {
	final ZhaipaiFragment fragment;

	ZhaipaiFailCallback(ZhaipaiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int code, String msg) {
		fragment.showDialog(fragment.getActivity(), msg);
	}
}
