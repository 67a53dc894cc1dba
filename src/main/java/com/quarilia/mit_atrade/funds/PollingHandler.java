package com.quarilia.mit_atrade.funds;

import android.os.Handler;
import android.os.Message;

/**
 * Refreshes the fragment and schedules the next refresh after its interval.
 */
final class PollingHandler extends Handler {
	final FundsDetailFragment fragment;

	PollingHandler(FundsDetailFragment fundsDetailFragment) {
		super();
		this.fragment = fundsDetailFragment;
	}

	@Override
	public final void handleMessage(Message message) {
		// Refresh first, then queue the next tick one interval later.
		FundsDetailFragment.refresh(this.fragment);
		sendMessageDelayed(this.fragment.handler.obtainMessage(0),
			this.fragment.refreshIntervalMs);
	}
}
