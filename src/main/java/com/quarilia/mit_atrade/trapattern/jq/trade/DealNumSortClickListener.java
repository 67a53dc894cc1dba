/*
 * Click handler for the deal-detail volume column header: it flips the fragment's price sort
 * direction, shows the matching arrow and progress bar, and starts a SortTask that re-sorts the
 * detail adapter by the NUM key.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

final class DealNumSortClickListener implements View.OnClickListener {
    final TradeDealFragment fragment;

    DealNumSortClickListener(TradeDealFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Both detail sort arrows are hidden first, so only this column's arrow is visible once
        // applySortState runs.
        SortTask.hideViews(fragment.priceSortViews);
        RequestParams params = new RequestParams();
        // Any mode other than 0 becomes 0, and 0 becomes 1; setupPriceSort starts at 1, so the
        // first click gives 0, a down arrow and ORDER_DOWN, and the second gives 1, an up arrow
        // and ORDER_UP.
        if (fragment.priceSortMode == 0)
            fragment.priceSortMode = 1;
        else
            fragment.priceSortMode = 0;
        TradeHelper.applySortState(params, fragment.priceNumSort, fragment.priceSortMode, fragment.detailProgress, "NUM", fragment.detailAdapter);
        (new SortTask()).execute(new RequestParams[]{ params });
    }
}
