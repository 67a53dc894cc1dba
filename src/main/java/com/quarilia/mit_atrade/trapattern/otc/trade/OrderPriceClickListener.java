/*
 * Sorts the revoke list by order price when its header is tapped: both column icons are hidden,
 * the price flag flips and a sort task starts that reports to the list adapter through the
 * third-column icon.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * 订单委托价格排序点击事件
 */
final class OrderPriceClickListener implements View.OnClickListener {
    final OtcRevokeFragment owner;

    OrderPriceClickListener(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        SortTask.hideViews(owner.sortButtons);
        // 设置参数
        RequestParams params = new RequestParams();

        // 计算顺序升降序
        if (owner.priceSortState == 1) {
            // priceSortState is separate from numSortState; onCreateView resets it to 0, so the
            // first tap sends 1 and each later tap alternates between 0 and 1.
            owner.priceSortState = 0;
        } else {
            owner.priceSortState = 1;
        }

        // 整理参数
        OtcTradeRequester.setSortState(params, owner.sortThreeButton, owner.priceSortState,
                "ORDER_PRICE", owner.adapter);

        // 添加任务
        new SortTask().execute(params);
    }
}
