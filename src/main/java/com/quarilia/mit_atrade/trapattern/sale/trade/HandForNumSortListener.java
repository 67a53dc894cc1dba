/*
 * Sorts the pre-order list by quantity, flipping the direction on each click.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

/**
 * 预埋单列表按数量排序，每次点击在大的在前和小的在前之间切换。
 */
final class HandForNumSortListener implements View.OnClickListener {
    final SalePreOrderTradeFragment fragment;
    private boolean largestFirst;

    HandForNumSortListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // The flag starts false, so the first click puts the largest first; it belongs to this
        // listener and is not shared with other columns.
        largestFirst = !largestFirst;
        PreOrderSorter.sort(fragment, 0, PreOrderSorter.NUM, largestFirst);
    }
}
