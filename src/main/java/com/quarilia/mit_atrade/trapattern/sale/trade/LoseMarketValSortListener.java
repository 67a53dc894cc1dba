/*
 * Sorts the pre-order list by state through PreOrderSorter, flipping the direction on each click.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

/**
 * 预埋单列表按状态排序（未发送 "0" / 已发送 "1"），每次点击切换方向。
 */
final class LoseMarketValSortListener implements View.OnClickListener {
    final SalePreOrderTradeFragment fragment;
    private boolean largestFirst;

    LoseMarketValSortListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The first click sets largestFirst to true; the flag lives only in this listener, so each
        // column remembers its own direction.
        largestFirst = !largestFirst;
        PreOrderSorter.sort(fragment, 2, PreOrderSorter.STATE, largestFirst);
    }
}
