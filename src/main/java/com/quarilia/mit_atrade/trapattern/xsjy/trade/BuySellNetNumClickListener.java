/*
 * Sorts the summary list by the NETNUM key when its column button is clicked. It fills a fresh
 * RequestParams through TradeHelper.applySortState and hands it to a new SortTask.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeHelper;

final class BuySellNetNumClickListener implements View.OnClickListener {
    final PreOrdersFragment fragment;

    BuySellNetNumClickListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SortTask.hideViews(fragment.summaryToggleViews);
        RequestParams requestParams = new RequestParams();
        // The state starts at 1 from initHoldViews, so one click sends 0. A second click on any
        // summary column then sends 1 again, because the field is shared.
        fragment.wareIdHoldLoseState = fragment.wareIdHoldLoseState == 0 ? 1 : 0;
        TradeHelper.applySortState(requestParams, fragment.buySellNetNumToggle, fragment.wareIdHoldLoseState,
                fragment.summaryProgressBar, "NETNUM", fragment.summaryAdapter);
        new SortTask().execute(requestParams);
    }
}
