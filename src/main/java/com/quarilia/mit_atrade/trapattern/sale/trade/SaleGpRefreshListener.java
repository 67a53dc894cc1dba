/*
 * Maps the two pull-to-refresh gestures to AtyChooseSaleGp.load with a mode argument.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 选择摘牌单列表的刷新监听：下拉从第 1 页刷新，上拉加载下一页。
 */
final class SaleGpRefreshListener implements PullToRefreshBase.OnRefreshListener2 {
    final AtyChooseSaleGp activity;

    SaleGpRefreshListener(AtyChooseSaleGp activity) {
        this.activity = activity;
    }

    @Override
    public final void onPullDownToRefresh() {
        // The argument is a mode, not a page number: 1 for pull-down, 2 for pull-up; load decides
        // what each does.
        activity.load(1);
    }

    @Override
    public final void onPullUpToRefresh() {
        activity.load(2);
    }
}
