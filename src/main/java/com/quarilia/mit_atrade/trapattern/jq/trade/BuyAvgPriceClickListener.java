/*
 * Handles a tap on the buy-average-price header of the order screen's summary list by flipping
 * that column's sort flag and running a SortTask over orderSummaryAdapter.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * 按买均价排序挂单列表 (key BUYAVGPRICE). Each tap flips buyAvgPriceEnable, so the order alternates;
 * only this column's arrow is shown.
 */
final class BuyAvgPriceClickListener implements View.OnClickListener {
	final TradeFragment fragment;

	BuyAvgPriceClickListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		// The arrows are cleared first so that applySortState can show only this column's. A true
		// flag is passed as 1 and false as 0.
		SortTask.hideViews(fragment.avgImageButtons);
		fragment.buyAvgPriceEnable = !fragment.buyAvgPriceEnable;
		RequestParams params = new RequestParams();
		TradeHelper.applySortState(params, fragment.buyAvgImageButton, fragment.buyAvgPriceEnable ? 1 : 0,
				fragment.loadingBar, "BUYAVGPRICE", fragment.orderSummaryAdapter);
		new SortTask().execute(params);
	}
}
