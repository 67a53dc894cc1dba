/*
 * Turns pull gestures on the history list into page loads: pulling down resets pageIndex and loads
 * page 1, and pulling up loads the next page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

final class HistoryRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
	final SaleHistoryFragment fragment;
	
	HistoryRefreshListener(SaleHistoryFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPullDownToRefresh() {
		fragment.pageIndex = 0;
		fragment.loadPage(++fragment.pageIndex);
	}

	@Override
	public void onPullUpToRefresh() {
		fragment.loadPage(++fragment.pageIndex);
	}
}
