/*
 * Maps OwnPositionFragment's pull-down to a holdings reload from page 1 and its pull-up to the
 * next page, writing the fragment's pageIndex before each call to loadOwnDetail.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class OwnPositionRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final OwnPositionFragment fragment;

    OwnPositionRefreshListener(OwnPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        fragment.pageIndex = 0;
        fragment.loadOwnDetail(++fragment.pageIndex);
    }

    @Override
    public final void onPullUpToRefresh() {
        fragment.loadOwnDetail(++fragment.pageIndex);
    }
}
