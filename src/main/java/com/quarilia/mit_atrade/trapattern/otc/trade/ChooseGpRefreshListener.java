/*
 * Only forwards the two pull directions to loadPage. The offline check, the one-request-at-a-time
 * rule and ending the pull animation all happen in loadPage and its task.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 挂牌单列表的拉动刷新：下拉从第一页重读，上拉读下一页。
 */
final class ChooseGpRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final AtyChooseOtcGp activity;

    ChooseGpRefreshListener(AtyChooseOtcGp activity) {
        this.activity = activity;
    }

    @Override
    public final void onPullDownToRefresh() {
        activity.loadPage(1);
    }

    @Override
    public final void onPullUpToRefresh() {
        activity.loadPage(2);
    }
}
