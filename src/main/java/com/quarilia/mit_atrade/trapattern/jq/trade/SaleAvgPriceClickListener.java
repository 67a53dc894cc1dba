/*
 * On each tap this hides every average-price arrow and flips saleAvgPriceEnable. It then lets
 * TradeHelper.applySortState fill a RequestParams for key SALAVGPRICE with this column's arrow,
 * the loading bar and the order summary adapter, and runs a new SortTask on those params.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * 按卖均价排序挂单列表 (key SALAVGPRICE). Each tap flips saleAvgPriceEnable, so the order alternates;
 * only this column's arrow is shown.
 */
final class SaleAvgPriceClickListener implements View.OnClickListener {
	final TradeFragment fragment;

	SaleAvgPriceClickListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		SortTask.hideViews(fragment.avgImageButtons);
		// This is flipped before applySortState reads it, so starting from false the first tap
		// passes sort mode 1, the second passes 0, and so on.
		fragment.saleAvgPriceEnable = !fragment.saleAvgPriceEnable;
		RequestParams params = new RequestParams();
		TradeHelper.applySortState(params, fragment.saleAvgImageButton, fragment.saleAvgPriceEnable ? 1 : 0,
				fragment.loadingBar, "SALAVGPRICE", fragment.orderSummaryAdapter);
		new SortTask().execute(params);
	}
}
