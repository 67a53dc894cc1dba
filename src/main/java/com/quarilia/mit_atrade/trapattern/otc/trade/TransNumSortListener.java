/*
 * Click handler for the "TRANS_NUM" column header of the deal list. It hides both sort arrows,
 * flips that column's sort state between 0 and 1, and passes the parameters, arrow button, state,
 * column key and adapter to OtcTradeRequester.setSortState. It then runs a SortTask with those
 * parameters.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

final class TransNumSortListener implements View.OnClickListener {
    final OtcTradeDealFragment fragment;

    TransNumSortListener(OtcTradeDealFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        SortTask.hideViews(this.fragment.sortViews);
        RequestParams params = new RequestParams();
        // Example: state 0 becomes 1 on the first click and goes back to 0 on the second, while
        // sortStateFour keeps its own value.
        if (this.fragment.sortStateThree == 1) {
            this.fragment.sortStateThree = 0;
        } else {
            this.fragment.sortStateThree = 1;
        }
        OtcTradeRequester requester = this.fragment.requestHelper;
        OtcTradeRequester.setSortState(params, this.fragment.sortButtonThree, this.fragment.sortStateThree, "TRANS_NUM", this.fragment.dealAdapter);
        new SortTask().execute(params);
    }
}
