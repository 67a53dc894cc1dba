/*
 * Handles a click on the NUM detail column. It hides both detail arrows, flips priceSortFlag and
 * passes it with priceNumImgBtn, detailProgress and detailAdapter to TradeHelper.applySortState,
 * then runs a SortTask.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

final class PriceNumClickListener implements View.OnClickListener {
	final PreOrdersFragment                owner;

	PriceNumClickListener(final PreOrdersFragment f) {
		owner = f;
	}

	@Override
	public void onClick(final View view) {
		SortTask.hideViews(owner.priceSortViews);
		RequestParams params = new RequestParams();
		// Shared with BailLoseClickListener. After initPriceSort, a click here gives 0, and a
		// following HOLDLOSS click gives 1.
		if (owner.priceSortFlag == 0) {
			owner.priceSortFlag = 1;
		} else {
			owner.priceSortFlag = 0;
		}
		TradeHelper.applySortState(params, owner.priceNumImgBtn, owner.priceSortFlag, owner.detailProgress, "NUM",
				owner.detailAdapter);
		new SortTask().execute(new RequestParams[]{params});
	}
}
