/*
 * Translates OrderQueryFragment's pull gestures into page loads: pull-down resets pageIndex and
 * loads page 1, and pull-up increments pageIndex and loads that page.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class OrderQueryRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final OrderQueryFragment fragment;

    OrderQueryRefreshListener(OrderQueryFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        fragment.pageIndex = 0;
        fragment.loadPage(++fragment.pageIndex);
    }

    @Override
    public final void onPullUpToRefresh() {
        fragment.loadPage(++fragment.pageIndex);
    }
}
