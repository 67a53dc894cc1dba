/*
 * Passes each message posted to it on to PledgeOrderFragment.handleServiceMessage, on the looper
 * of the thread that created it.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Handler;
import android.os.Message;

final class PledgeHandler extends Handler
{
	final PledgeOrderFragment owner;

	PledgeHandler(PledgeOrderFragment owner)
	{
		super();
		this.owner = owner;
	}

	@Override
	public final void handleMessage(Message msg)
	{
		owner.handleServiceMessage(msg);
	}
}
