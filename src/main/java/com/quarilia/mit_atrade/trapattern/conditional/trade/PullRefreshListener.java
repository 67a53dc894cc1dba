package com.quarilia.mit_atrade.trapattern.conditional.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

// Reloads the first page or loads the next page of the query results
final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final QueryResultFragment fragment;

    PullRefreshListener(QueryResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        // Resetting to 1 makes the response replace the list.
        fragment.pageIndex = 1;
        fragment.requestQueryData();
    }

    @Override
    public final void onPullUpToRefresh() {
        // The page is incremented before the request. If that page comes back empty, QueryTask
        // rolls it back.
        ++fragment.pageIndex;
        fragment.requestQueryData();
    }
}
