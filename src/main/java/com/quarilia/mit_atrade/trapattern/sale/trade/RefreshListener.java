package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener2
{
	final TodayDealFragment owner;

	RefreshListener(TodayDealFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * onPullDownToRefresh() restarts from page 1, and onPullUpToRefresh() asks for the page after pageIndex.
	 */
	@Override
	public final void onPullDownToRefresh()
	{
		// 开始加载第一页数据
		owner.pageIndex = 0;
		owner.loadPage(++owner.pageIndex);
	}

	@Override
	public final void onPullUpToRefresh()
	{
		owner.loadPage(++owner.pageIndex);
	}
}
