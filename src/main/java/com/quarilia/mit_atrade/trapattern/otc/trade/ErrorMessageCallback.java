/*
 * Result listener that ignores the result code and shows the given message in a dialog on the
 * fragment's host activity.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class ErrorMessageCallback implements ResponseHandler.ResultListener {
	final ZhaipaiFragment fragment;
	
	ErrorMessageCallback(final ZhaipaiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onResult(int resultCode, String message) {
		fragment.showDialog(fragment.getActivity(), message);
	}
}
