/*
 * Restarts the query at page 1 in both pull directions, so the reply always replaces the list.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 不分页查询（当日委托、当日成交）的刷新：不论下拉上拉都从第 1 页重新查询，结果整体替换列表。
 */
final class QueryResultRefreshListener implements PullToRefreshBase.OnRefreshListener2 {

    final QueryResultFragment fragment;

    QueryResultRefreshListener(QueryResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        fragment.pageIndex = 1;
        fragment.requestQueryData();
    }

    @Override
    public final void onPullUpToRefresh() {
        // Pulling up also resets to page 1, because these queries have no further pages to append.
        fragment.pageIndex = 1;
        fragment.requestQueryData();
    }
}
