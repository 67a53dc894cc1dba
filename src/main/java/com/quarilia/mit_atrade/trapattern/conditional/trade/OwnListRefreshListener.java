/*
 * Reloads the funds summary and then the holding details when the funds-and-holdings list is
 * pulled down.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

/**
 * 资金持仓页下拉刷新：重新查询资金状况和持仓明细。只允许下拉。
 */
final class OwnListRefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {

    final OwnFundsFragment owner;

    OwnListRefreshListener(OwnFundsFragment owner) {
        this.owner = owner;
    }

    @Override
    public final void onPullDownToRefresh() {
        owner.requestFundsDetail();
        owner.requestOwnDetail();
    }

    /**
     * Left empty because this list only allows pulling down.
     */
    @Override
    public final void onPullUpToRefresh() {
    }
}
