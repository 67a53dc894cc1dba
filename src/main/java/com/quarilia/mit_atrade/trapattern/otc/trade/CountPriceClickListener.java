/*
 * Handles a tap on the count-price header of the order list. It hides the sort icons, flips the
 * ascending/descending flag and records COUNT_PRICE as the active key. It then starts a sort task,
 * built from the count-price button, the flag and the fragment's sort callback.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * 我的挂牌价 点击事件
 */
final class CountPriceClickListener implements View.OnClickListener {
    final OtcOrderFragment owner;

    CountPriceClickListener(OtcOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        SortTask.hideViews(owner.sortViews);
        // 设置参数
        RequestParams params = new RequestParams();

        // 计算顺序升降序
        if (owner.sortState == 1) {
            // sortState is shared with HoldDiffClickListener, so this tap flips whatever value the
            // last header left; any value other than 1, including the starting one, becomes 1.
            owner.sortState = 0;
        } else {
            owner.sortState = 1;
        }

        owner.bindSortHandler();
        owner.selectedSortKey = "COUNT_PRICE";

        // 整理参数
        //noinspection ConstantConditions
        OtcTradeRequester.setSortState(params, owner.countPriceButton, owner.sortState,
                "COUNT_PRICE",
                owner.sortCallback);

        // 添加任务
        new SortTask().execute(params);
    }
}
