package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * 按保证金排序挂单列表 (key BAILMONEY, which SortTask sorts on BBAILMONEY plus SBAILMONEY). Each
 * tap flips bailMoneyLoseEnable, so the order alternates; only this column's arrow is shown.
 */
final class BailMoneyLoseClickListener implements View.OnClickListener {
	final TradeFragment fragment;

	BailMoneyLoseClickListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		SortTask.hideViews(fragment.avgImageButtons);
		fragment.bailMoneyLoseEnable = !fragment.bailMoneyLoseEnable;
		RequestParams params = new RequestParams();
		TradeHelper.applySortState(params, fragment.bailMoneyLoseImageButton, fragment.bailMoneyLoseEnable ? 1 : 0,
				fragment.loadingBar, "BAILMONEY", fragment.orderSummaryAdapter);
		new SortTask().execute(params);
	}
}
