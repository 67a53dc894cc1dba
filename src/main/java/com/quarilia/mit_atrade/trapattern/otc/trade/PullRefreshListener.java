/*
 * Turns pull gestures on the revoke list into page loads: pulling down reloads page one in replace
 * mode, and pulling up asks for the next page in append mode.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class PullRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final OtcRevokeFragment owner;

    PullRefreshListener(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onPullDownToRefresh() {
        owner.loadingMore = false;
        owner.pageNo = 1;
        owner.loadList();
    }

    @Override
    public final void onPullUpToRefresh() {
        owner.loadingMore = true;
        // pageNo is raised before loading; LoadListTask lowers it again if that page comes back
        // empty, and loadList restores it if a load is already running.
        owner.pageNo++;
        owner.loadList();
    }
}
