/*
 * Sorts the detail list by the NUM key when its column button is clicked.
 * TradeHelper.applySortState fills a fresh RequestParams from the clicked toggle, the new state,
 * the detail progress bar and the adapter, and a new SortTask runs it.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeHelper;

final class ContPriceNumClickListener implements View.OnClickListener {
    final PreOrdersFragment fragment;

    ContPriceNumClickListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // The whole two-toggle group goes to SortTask.hideViews, while only the NUM toggle goes to
        // applySortState.
        SortTask.hideViews(fragment.contPriceNumToggles);
        RequestParams requestParams = new RequestParams();
        fragment.contPriceNumState = fragment.contPriceNumState == 0 ? 1 : 0;
        TradeHelper.applySortState(requestParams, fragment.contPriceNumToggle, fragment.contPriceNumState,
                fragment.detailProgressBar, "NUM", fragment.preOrdersAdapter);
        new SortTask().execute(requestParams);
    }
}
