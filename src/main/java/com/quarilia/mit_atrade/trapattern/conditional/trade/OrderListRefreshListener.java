/*
 * Reloads the stop-loss/take-profit order list when the list is pulled down, and reloads the
 * selected ware's holding as well.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 止盈止损页下拉刷新：重新查询止盈止损单列表，已选商品时也重查其持仓。只允许下拉。
 */
final class OrderListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final StopLossOrderFragment owner;

    OrderListRefreshListener(StopLossOrderFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPullDownToRefresh() {
        owner.loadOrderList();
        // The holding query only runs once a ware is chosen, because it is made for wareId.
        if (owner.wareId != null) {
            owner.loadOwnDetail();
        }
    }

    /**
     * Left empty because this list only allows pulling down.
     */
    @Override
    public final void onPullUpToRefresh() {
    }
}
