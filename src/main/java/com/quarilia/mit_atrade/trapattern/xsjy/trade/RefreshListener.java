/*
 * Handles pull-up on the revoke list: while pageNo is below totalPages it requests the next page,
 * otherwise it posts message 20001 to the fragment's handler; pull-down does nothing.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 刷新监听器
 * (提供翻页、刷新功能).
 *
 * @see PullToRefreshBase.OnRefreshListener2
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final TradeRevokeFragment fragment;

    RefreshListener(TradeRevokeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onPullUpToRefresh() {
        fragment.pageIndex = 1; // 下滑翻页使用

        // Example: pageNo 2 and totalPages 3 request page 3 and leave pageNo at 3, so the next
        // pull posts 20001.
        if (fragment.pageNo < fragment.totalPages) {
            fragment.tradeService.loadOrderPage(++fragment.pageNo);
        } else {
            fragment.handler.obtainMessage(20001).sendToTarget();
        }
    }

    @Override
    public final void onPullDownToRefresh() {
    }
}
