/*
 * Connects the deal list's two pull gestures to OtcTradeDealFragment: each gesture sets the
 * fragment's paging fields and then calls loadData2, which snapshots them when its task starts.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.widget.ListView;

final class DealRefreshListener implements com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView> {
    final OtcTradeDealFragment fragment;

    DealRefreshListener(OtcTradeDealFragment fragment) {
        this.fragment = fragment;
    }

    // Pull down: reload from the first page.
    @Override
    public final void onPullDownToRefresh() {
        // loadingMore false tells the result handler to clear the list before adding the new rows.
        this.fragment.loadingMore = false;
        this.fragment.pageNo = 1;
        this.fragment.loadData2();
    }

    // Pull up: load the next page.
    @Override
    public final void onPullUpToRefresh() {
        this.fragment.loadingMore = true;
        OtcTradeDealFragment otcTradeDealFragment = this.fragment;
        // Example: after page 2 has loaded, pageNo becomes 3; if page 3 comes back empty, the task
        // steps it back to 2.
        otcTradeDealFragment.pageNo++;
        this.fragment.loadData2();
    }
}
