/*
 * Toggles the floating profit sort on the position page and starts a SortTask for it; the state
 * lives in the fragment's three sort fields, and after a click only this column's field is
 * non-zero.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.sxjl.xsjy.fts.R;

/**
 * 持仓页按浮动盈亏（BSFLOAT）排序。每次点击在 1（升序箭头）和 2（降序箭头）之间切换，并清掉
 * 另外两列的排序状态。
 */
final class BsFloatSortListener implements View.OnClickListener {
    final OwnPositionFragment fragment;

    BsFloatSortListener(OwnPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // 0 or 2 become 1 and 1 becomes 2, so the first click after another column was sorted
        // always sorts ascending.
        fragment.bsFloatSort = fragment.bsFloatSort == 1 ? 2 : 1;
        fragment.cansNumSort = 0;
        fragment.costPriceSort = 0;
        // Every arrow is hidden before this column's is shown, so only one arrow is visible.
        SortTask.hideViews(fragment.sortButtons);
        RequestParams params;
        if (fragment.bsFloatSort == 1) {
            fragment.sortButtonFour.setImageResource(R.drawable.ic_arrow_up);
            params = new RequestParams(RequestParams.ASCENDING, "BSFLOAT", fragment.adapter);
        } else {
            fragment.sortButtonFour.setImageResource(R.drawable.ic_arrow_down);
            params = new RequestParams(RequestParams.DESCENDING, "BSFLOAT", fragment.adapter);
        }
        fragment.sortButtonFour.setVisibility(View.VISIBLE);
        // An AsyncTask runs only once, so each click builds a new SortTask.
        new SortTask().execute(params);
    }
}
