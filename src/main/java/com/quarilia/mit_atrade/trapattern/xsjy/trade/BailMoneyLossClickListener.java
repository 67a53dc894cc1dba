/*
 * Sorts the detail list by the HOLDLOSS key when its column button is clicked. It fills a fresh
 * RequestParams through TradeHelper.applySortState and runs it with a new SortTask.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeHelper;

final class BailMoneyLossClickListener implements View.OnClickListener {
    final PreOrdersFragment fragment;

    BailMoneyLossClickListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        SortTask.hideViews(fragment.contPriceNumToggles);
        RequestParams requestParams = new RequestParams();
        // The state is shared with the NUM column and starts at 1 from initContPriceViews, so a
        // first click here sends 0 and a click on either detail column after that sends 1.
        fragment.contPriceNumState = fragment.contPriceNumState == 0 ? 1 : 0;
        TradeHelper.applySortState(requestParams, fragment.bailMoneyLossToggle, fragment.contPriceNumState,
                fragment.detailProgressBar, "HOLDLOSS", fragment.preOrdersAdapter);
        new SortTask().execute(requestParams);
    }
}
