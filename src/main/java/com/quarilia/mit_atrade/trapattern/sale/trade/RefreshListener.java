package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.l;

final class RefreshListener implements l.e
{
	final TodayDealFragment owner;

	RefreshListener(TodayDealFragment owner)
	{
		this.owner = owner;
	}

	/**
	 * a() restarts from page 1, and b() asks for the page after pageIndex.
	 */
	@Override
	public final void a()
	{
		// 开始加载第一页数据
		owner.pageIndex = 0;
		owner.loadPage(++owner.pageIndex);
	}

	@Override
	public final void b()
	{
		owner.loadPage(++owner.pageIndex);
	}
}
