/*
 * Handles a click on the HOLDLOSS detail column. It hides both detail sort arrows, flips the
 * priceSortFlag it shares with PriceNumClickListener, and passes the flag, bailLoseImgBtn,
 * detailProgress and detailAdapter to TradeHelper.applySortState before running SortTask.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

final class BailLoseClickListener implements View.OnClickListener {
	final PreOrdersFragment                owner;

	BailLoseClickListener(final PreOrdersFragment f) {
		owner = f;
	}

	@Override
	public void onClick(final View view) {
		SortTask.hideViews(owner.priceSortViews);
		RequestParams params = new RequestParams();
		// The flag only flips between 0 and 1. From the 1 set by initPriceSort, the first click
		// gives 0.
		if (owner.priceSortFlag == 0) {
			owner.priceSortFlag = 1;
		} else {
			owner.priceSortFlag = 0;
		}
		TradeHelper.applySortState(params, owner.bailLoseImgBtn, owner.priceSortFlag, owner.detailProgress, "HOLDLOSS",
				owner.detailAdapter);
		new SortTask().execute(new RequestParams[]{params});
	}
}
