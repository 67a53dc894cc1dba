/*
 * Toggles the available quantity sort on the position page, clears the other two sort states and
 * shows only the second arrow before starting a SortTask.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.sxjl.xsjy.fts.R;

/**
 * 持仓页按可用数量（CANSNUM）排序。每次点击在 1（升序箭头）和 2（降序箭头）之间切换，并清掉
 * 另外两列的排序状态；之后每次刷新持仓都会按这一列重新排序。
 */
final class CansNumSortListener implements View.OnClickListener {
    final OwnPositionFragment fragment;

    CansNumSortListener(OwnPositionFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Example: state 0 becomes 1 (ascending), then 2, then 1 again.
        fragment.cansNumSort = fragment.cansNumSort == 1 ? 2 : 1;
        fragment.costPriceSort = 0;
        fragment.bsFloatSort = 0;
        // All arrows are hidden first so the other columns do not keep a stale arrow.
        SortTask.hideViews(fragment.sortButtons);
        RequestParams params;
        if (fragment.cansNumSort == 1) {
            fragment.sortButtonTwo.setImageResource(R.drawable.ic_arrow_up);
            params = new RequestParams(RequestParams.ASCENDING, "CANSNUM", fragment.adapter);
        } else {
            fragment.sortButtonTwo.setImageResource(R.drawable.ic_arrow_down);
            params = new RequestParams(RequestParams.DESCENDING, "CANSNUM", fragment.adapter);
        }
        fragment.sortButtonTwo.setVisibility(View.VISIBLE);
        // A fresh SortTask on each click, since an AsyncTask runs only once.
        new SortTask().execute(params);
    }
}
