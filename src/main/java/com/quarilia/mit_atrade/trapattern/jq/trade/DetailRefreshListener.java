package com.quarilia.mit_atrade.trapattern.jq.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 明细列表的上拉、下拉翻页, shared by the order detail of PreOrdersFragment and the deal detail of
 * TradeDealFragment (20 rows a page, the page count comes from the reply's MSG). Pulling down
 * reloads page 1, which makes the reply handler replace the rows; pulling up asks for the next page
 * while one is left, otherwise it posts 20001 ("加载完毕") to the screen's handler.
 */
final class DetailRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
	final PreOrdersFragment preOrders;
	final TradeDealFragment deals;

	DetailRefreshListener(PreOrdersFragment fragment) {
		this.preOrders = fragment;
		this.deals = null;
	}

	DetailRefreshListener(TradeDealFragment fragment) {
		this.preOrders = null;
		this.deals = fragment;
	}

	@Override
	public final void onPullDownToRefresh() {
		if (preOrders != null) {
			preOrders.loadDirection = 1;
			preOrders.currentPage = 1;
			preOrders.orderRequester.loadTradePage(preOrders.currentPage);
		} else {
			deals.direction = 1;
			deals.currentPage = 1;
			deals.loading = true;
			deals.tradeHelper.loadDetailPage(deals.currentPage);
		}
	}

	@Override
	public final void onPullUpToRefresh() {
		if (preOrders != null) {
			preOrders.loadDirection = 1;
			if (preOrders.currentPage < preOrders.pageCount) {
				preOrders.orderRequester.loadTradePage(++preOrders.currentPage);
			} else {
				preOrders.handler.obtainMessage(20001).sendToTarget();
			}
		} else {
			deals.direction = 1;
			if (deals.currentPage < deals.pageCount) {
				deals.loading = true;
				deals.tradeHelper.loadDetailPage(++deals.currentPage);
			} else {
				deals.handler.obtainMessage(20001).sendToTarget();
			}
		}
	}
}
