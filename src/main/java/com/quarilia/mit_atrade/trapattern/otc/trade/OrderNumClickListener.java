/*
 * Sorts the revoke list by order quantity when its header is tapped: both column icons are hidden,
 * the quantity flag flips and a sort task starts that reports to the list adapter through the
 * fourth-column icon.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * 订单委托数量排序点击事件
 */
final class OrderNumClickListener implements View.OnClickListener {
    final OtcRevokeFragment owner;

    OrderNumClickListener(OtcRevokeFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        SortTask.hideViews(owner.sortButtons);
        // 设置参数
        RequestParams params = new RequestParams();

        // 计算顺序升降序
        if (owner.numSortState == 1) {
            // numSortState is kept apart from priceSortState; each onCreateView resets it to 0, so
            // the first tap after a new view sorts with state 1.
            owner.numSortState = 0;
        } else {
            owner.numSortState = 1;
        }

        // 整理参数
        OtcTradeRequester.setSortState(params, owner.sortFourButton, owner.numSortState,
                "ORDER_NUM", owner.adapter);

        // 添加任务
        new SortTask().execute(params);
    }
}
