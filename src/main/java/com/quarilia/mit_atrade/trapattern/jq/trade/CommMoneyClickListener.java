package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * Sorts the deal detail list by COMM (手续费). priceSortMode is shared with DealNumSortClickListener,
 * so a tap on either column flips the order.
 */
final class CommMoneyClickListener implements View.OnClickListener {
    final TradeDealFragment fragment;

    CommMoneyClickListener(TradeDealFragment param) {
        fragment = param;
    }

    @Override
    public final void onClick(View v) {
        SortTask.hideViews(fragment.priceSortViews);
        RequestParams params = new RequestParams();
        if (fragment.priceSortMode == 0)
            fragment.priceSortMode = 1;
        else
            fragment.priceSortMode = 0;
        TradeHelper.applySortState(params, fragment.commMoneySort, fragment.priceSortMode, fragment.detailProgress, "COMM", fragment.detailAdapter);
        (new SortTask()).execute(new RequestParams[]{ params });
    }
}
