/*
 * Shows the message that ResponseHandler reports in a dialog on the owning PledgeOrderFragment,
 * ignoring the code. It is used for a 10007 reply that has no state.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class DeleteErrorCallback implements ResponseHandler.ResultListener
{
	final PledgeOrderFragment owner;

	DeleteErrorCallback(PledgeOrderFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onResult(int code, String resultMsg)
	{
		this.owner.showDialog(this.owner.getActivity(), resultMsg);
	}
}
