package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * Sorts the deal summary list by one column (key, arrow sortView). summarySortMode is shared by the
 * five summary columns, so each tap flips the order.
 */
abstract class SummarySortClickListener implements View.OnClickListener {
    final TradeDealFragment fragment;
    private final String key;

    SummarySortClickListener(TradeDealFragment param, String key) {
        fragment = param;
        this.key = key;
    }

    /** The column's arrow */
    abstract ImageButton sortView();

    @Override
    public final void onClick(View v) {
        SortTask.hideViews(fragment.summarySortViews);
        RequestParams params = new RequestParams();
        if (fragment.summarySortMode == 0)
            fragment.summarySortMode = 1;
        else
            fragment.summarySortMode = 0;
        TradeHelper.applySortState(params, sortView(), fragment.summarySortMode, fragment.summaryProgress, key, fragment.summaryAdapter);
        (new SortTask()).execute(new RequestParams[]{ params });
    }
}
