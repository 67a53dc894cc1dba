package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.widget.AbsListView;

/**
 * Keeps the first visible row of the order summary list in activeItemIndex. The order panel slides
 * back in (OrderSummaryTouchListener) only while the list is at its top.
 */
final class OrderSummaryScrollListener implements AbsListView.OnScrollListener {
	final TradeFragment fragment;

	OrderSummaryScrollListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onScrollStateChanged(AbsListView view, int scrollState) {
	}

	@Override
	public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount,
			int totalItemCount) {
		fragment.activeItemIndex = firstVisibleItem;
	}
}
