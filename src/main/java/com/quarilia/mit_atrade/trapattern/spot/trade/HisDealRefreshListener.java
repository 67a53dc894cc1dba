/*
 * Turns the list's pull gestures into fragment queries. Pull-down resets to page 1 in replace
 * mode, and pull-up advances the page in append mode. Each then calls queryData, which may roll
 * the page back.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 历史成交: 下拉刷新监听器
 *
 */
final class HisDealRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    HisDealRefreshListener(HisDealFragment fragment) {
        this.fragment = fragment;
    }

    // 下拉刷新: 从第一页重新加载
    @Override
    public final void onPullDownToRefresh() {
        fragment.loadingMore = false;
        fragment.page = 1;
        fragment.queryData();
    }

    // 上拉加载: 加载下一页
    @Override
    public final void onPullUpToRefresh() {
        fragment.loadingMore = true;
        fragment.page += 1;
        fragment.queryData();
    }

    final HisDealFragment fragment;

}
