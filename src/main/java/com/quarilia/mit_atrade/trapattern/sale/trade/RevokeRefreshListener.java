/*
 * Gives the revoke list the same paging as the history list: pulling down restarts at page 1, and
 * pulling up asks the loader for the next page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

final class RevokeRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {
	final SaleRevokeFragment fragment;
	
	RevokeRefreshListener(SaleRevokeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onPullDownToRefresh() {
		fragment.pageIndex = 0;
		fragment.loader.queryPage(++fragment.pageIndex);
	}

	@Override
	public void onPullUpToRefresh() {
		fragment.loader.queryPage(++fragment.pageIndex);
	}
}
