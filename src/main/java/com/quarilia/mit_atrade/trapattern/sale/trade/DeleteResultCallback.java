/*
 * Shows the message that ResponseHandler reports in a dialog on the owning PledgeOrderFragment,
 * ignoring the code. It is used for a 10007 reply whose state is not success.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.commons.util.ResponseHandler;

final class DeleteResultCallback implements ResponseHandler.ResultListener
{
	final PledgeOrderFragment owner;

	DeleteResultCallback(PledgeOrderFragment owner)
	{
		this.owner = owner;
	}

	@Override
	public final void onResult(int code, String resultMsg)
	{
		this.owner.showDialog(this.owner.getActivity(), resultMsg);
	}
}
