/*
 * Stores each scroll state in fragment.scrollState and drops the row highlight as soon as
 * scrolling starts.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.widget.AbsListView;

/**
 * 委托/持仓列表滚动：记下滚动状态；列表开始滚动时取消选中行的高亮（行视图会被复用到别的行上）。
 */
final class OrderListScrollListener implements AbsListView.OnScrollListener {
    final BuySaleFragment fragment;

    OrderListScrollListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onScrollStateChanged(AbsListView view, int scrollState) {
        fragment.scrollState = scrollState;
        // Touch scrolling and flinging both count. Clearing and nulling selectedView together
        // keeps a later clear from reaching a recycled row.
        if (scrollState != SCROLL_STATE_IDLE && fragment.selectedView != null) {
            BuySaleFragment.clearItemHighlight(fragment.selectedView);
            fragment.selectedView = null;
        }
    }

    @Override
    public final void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
    }
}
