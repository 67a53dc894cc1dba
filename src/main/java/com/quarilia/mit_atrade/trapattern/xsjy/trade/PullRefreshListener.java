/*
 * Turns pull gestures on the detail list into page requests: it moves the fragment's shared page
 * counter and passes it to tradeService.loadTradePage.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

final class PullRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2 {

    final PreOrdersFragment fragment;

    PullRefreshListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        fragment.page = 1;
        fragment.tradeService.loadTradePage(fragment.page);
    }

    @Override
    public final void onPullUpToRefresh() {
        // The counter goes up before the request, so a page of 2 asks for 3. PreOrdersHandler
        // steps it back if that page comes back empty or fails.
        fragment.page++;
        fragment.tradeService.loadTradePage(fragment.page);
    }
}
