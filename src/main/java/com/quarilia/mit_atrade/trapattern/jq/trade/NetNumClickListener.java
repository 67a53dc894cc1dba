/*
 * Handles a click on the NETNUM summary column. It hides the summary arrows, toggles the
 * holdSortFlag it shares with the other summary listeners and hands it with netNumImgBtn,
 * summaryProgress and summaryAdapter to TradeHelper.applySortState for a SortTask.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

final class NetNumClickListener implements View.OnClickListener {
	final PreOrdersFragment                owner;

	NetNumClickListener(final PreOrdersFragment f) {
		owner = f;
	}

	@Override
	public void onClick(final View view) {
		SortTask.hideViews(owner.holdSortViews);
		RequestParams params = new RequestParams();
		// For example, if HOLDLOSE was just clicked (1 to 0), a click here turns 0 into 1.
		if (owner.holdSortFlag == 0) {
			owner.holdSortFlag = 1;
		} else {
			owner.holdSortFlag = 0;
		}
		TradeHelper.applySortState(params, owner.netNumImgBtn, owner.holdSortFlag, owner.summaryProgress, "NETNUM",
				owner.summaryAdapter);

		new SortTask().execute(new RequestParams[]{params});
	}
}
