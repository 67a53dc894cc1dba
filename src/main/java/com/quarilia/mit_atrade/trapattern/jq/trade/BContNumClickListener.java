package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * Sorts the deal summary list by BCONTNUM (买订立量). summarySortMode is shared by the five summary
 * columns, so each tap flips the order.
 */
final class BContNumClickListener implements View.OnClickListener {
    final TradeDealFragment fragment;

    BContNumClickListener(TradeDealFragment param) {
        fragment = param;
    }

    @Override
    public final void onClick(View v) {
        SortTask.hideViews(fragment.summarySortViews);
        RequestParams params = new RequestParams();
        if (fragment.summarySortMode == 0)
            fragment.summarySortMode = 1;
        else
            fragment.summarySortMode = 0;
        TradeHelper.applySortState(params, fragment.bContNumSort, fragment.summarySortMode, fragment.summaryProgress, "BCONTNUM", fragment.summaryAdapter);
        (new SortTask()).execute(new RequestParams[]{ params });
    }
}
