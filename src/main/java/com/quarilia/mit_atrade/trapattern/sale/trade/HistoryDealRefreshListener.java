package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * Drives HistoryDealFragment's paging by writing its pageIndex directly before each load.
 */
final class HistoryDealRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final HistoryDealFragment fragment;

    HistoryDealRefreshListener(HistoryDealFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        // Reset to 0 and pre-increment so page 1 is requested, which makes the fragment replace
        // its rows.
        fragment.pageIndex = 0;
        fragment.loadPage(++fragment.pageIndex);
    }

    @Override
    public final void onPullUpToRefresh() {
        // Request the page after the last one; its rows are appended.
        fragment.loadPage(++fragment.pageIndex);
    }
}
