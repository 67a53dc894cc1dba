package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 持仓列表下拉刷新：从第一页重新读持仓（同 onResume），结果由 10004 处理并收起刷新栏。
 */
final class PositionRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
    final OtcTradeFragment fragment;

    PositionRefreshListener(OtcTradeFragment fragment) {
        this.fragment = fragment;
    }

    // Pull down: reload page 1, which replaces the list.
    @Override
    public final void onPullDownToRefresh() {
        fragment.listRefreshMode = 1;
        fragment.pageIndex = 0;
        fragment.serverPageNum = 0;
        fragment.pageItemCount = 0;
        fragment.pageIndex++;
        fragment.orderService.queryPage(fragment.pageIndex);
    }

    // The list only allows a pull from the top.
    @Override
    public final void onPullUpToRefresh() {
        fragment.positionListView.onRefreshComplete();
    }
}
