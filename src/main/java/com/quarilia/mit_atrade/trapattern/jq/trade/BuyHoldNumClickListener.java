/*
 * Handles a click on the BHOLDNUM summary column. It hides the four summary arrows, flips
 * holdSortFlag and hands it with buyHoldNumImgBtn, summaryProgress and summaryAdapter to
 * TradeHelper.applySortState, then executes a SortTask with those params.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

final class BuyHoldNumClickListener implements View.OnClickListener {
	final PreOrdersFragment                owner;

	BuyHoldNumClickListener(final PreOrdersFragment f) {
		owner = f;
	}

	@Override
	public void onClick(final View view) {
		SortTask.hideViews(owner.holdSortViews);
		RequestParams params = new RequestParams();
		// holdSortFlag is shared by all four summary listeners, so the value produced here depends
		// on whichever column was clicked last.
		if (owner.holdSortFlag == 0) {
			owner.holdSortFlag = 1;
		} else {
			owner.holdSortFlag = 0;
		}
		TradeHelper.applySortState(params, owner.buyHoldNumImgBtn, owner.holdSortFlag, owner.summaryProgress,
				"BHOLDNUM", owner.summaryAdapter);
		new SortTask().execute(new RequestParams[]{params});
	}
}
