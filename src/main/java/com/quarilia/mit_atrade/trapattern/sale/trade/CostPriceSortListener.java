/*
 * Serves two pages with one class: the constructor used decides which fragment field is set, and
 * onClick branches on that. The pre-order branch keeps its own direction flag. The position branch
 * shares its state with the other two position sort listeners through the fragment's fields.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.sxjl.xsjy.fts.R;

/**
 * “成本价/价格”列的排序，两个页面共用这个名字：
 * 持仓页（OwnPositionFragment）按 COSTPRICE 排序持仓，状态存在 costPriceSort（1 升序箭头、2 降序箭头）；
 * 预埋单页（SalePreOrderTradeFragment）按价格排序本地预埋单。
 */
final class CostPriceSortListener implements View.OnClickListener {
    private final OwnPositionFragment ownFragment;
    private final SalePreOrderTradeFragment preOrderFragment;
    /** 预埋单页本列当前是否大的在前 */
    private boolean largestFirst;

    CostPriceSortListener(OwnPositionFragment fragment) {
        this.ownFragment = fragment;
        this.preOrderFragment = null;
    }

    CostPriceSortListener(SalePreOrderTradeFragment fragment) {
        this.ownFragment = null;
        this.preOrderFragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        // Only one fragment field is set, so exactly one branch runs.
        if (preOrderFragment != null) {
            // Starts false, so the first click sorts largest first and the next one smallest
            // first.
            largestFirst = !largestFirst;
            PreOrderSorter.sort(preOrderFragment, 1, PreOrderSorter.PRICE, largestFirst);
            return;
        }
        // Same toggle as the other position listeners: 0 or 2 become 1, and 1 becomes 2.
        ownFragment.costPriceSort = ownFragment.costPriceSort == 1 ? 2 : 1;
        ownFragment.cansNumSort = 0;
        ownFragment.bsFloatSort = 0;
        // All arrows are hidden, then only the third one is shown below.
        SortTask.hideViews(ownFragment.sortButtons);
        RequestParams params;
        if (ownFragment.costPriceSort == 1) {
            ownFragment.sortButtonThree.setImageResource(R.drawable.ic_arrow_up);
            params = new RequestParams(RequestParams.ASCENDING, "COSTPRICE", ownFragment.adapter);
        } else {
            ownFragment.sortButtonThree.setImageResource(R.drawable.ic_arrow_down);
            params = new RequestParams(RequestParams.DESCENDING, "COSTPRICE", ownFragment.adapter);
        }
        ownFragment.sortButtonThree.setVisibility(View.VISIBLE);
        new SortTask().execute(params);
    }
}
