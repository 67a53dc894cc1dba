/*
 * Routes every message on this handler to PreOrdersFragment.handleLoadMessage, together with the
 * owning fragment.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.os.Handler;
import android.os.Message;

final class MessageHandler extends Handler {
	final PreOrdersFragment owner;

	MessageHandler(final PreOrdersFragment f) {
		owner = f;
	}

	@Override
	public void handleMessage(final Message msg) {
		PreOrdersFragment.handleLoadMessage(owner, msg);
	}
}
