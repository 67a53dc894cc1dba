/*
 * Serves the pull-down of two pages: the condition-order page or the revoke page, chosen by
 * constructor.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 下拉刷新：条件单页重新查询条件单列表（已选商品时也重查其持仓）；撤单页重新加载可撤委托。
 * 两页都只允许下拉，上拉不做事。
 */
final class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    /**
     * Exactly one of the two owners is non-null, so the constructor used decides the branch in
     * onPullDownToRefresh.
     */
    final ConditionOrderFragment conditionOwner;
    final RevokeOrderFragment revokeOwner;

    RefreshListener(ConditionOrderFragment owner) {
        this.conditionOwner = owner;
        this.revokeOwner = null;
    }

    RefreshListener(RevokeOrderFragment owner) {
        this.conditionOwner = null;
        this.revokeOwner = owner;
    }

    @Override
    public final void onPullDownToRefresh() {
        if (conditionOwner != null) {
            conditionOwner.requestList();
            // The detail query needs a chosen ware, so it is skipped until one is selected.
            if (conditionOwner.wareId != null) {
                conditionOwner.requestDetail();
            }
        } else {
            // Reached only through the revoke-page constructor, where revokeOwner is set.
            revokeOwner.loadOrders();
        }
    }

    @Override
    public final void onPullUpToRefresh() {
    }
}
