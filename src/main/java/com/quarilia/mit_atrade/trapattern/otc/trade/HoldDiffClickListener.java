/*
 * Handles a tap on the hold-diff header of the order list. It hides the sort icons, flips the
 * ascending/descending flag and records HOLD_DIFF as the active key. It then starts a sort task,
 * built from the hold-diff sort button, the flag and the fragment's sort callback.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * 我的点差容限 点击事件
 */
final class HoldDiffClickListener implements View.OnClickListener {
    final OtcOrderFragment owner;

    HoldDiffClickListener(OtcOrderFragment fragment) {
        owner = fragment;
    }

    @Override
    public final void onClick(View view) {
        SortTask.hideViews(owner.sortViews);
        // 设置参数
        RequestParams params = new RequestParams();

        // 计算顺序升降序
        if (owner.sortState == 1) {
            // sortState is shared with CountPriceClickListener, so the flag keeps toggling from
            // the other header's last value; e.g. 1 becomes 0, and anything else becomes 1.
            owner.sortState = 0;
        } else {
            owner.sortState = 1;
        }

        owner.bindSortHandler();
        owner.selectedSortKey = "HOLD_DIFF";

        // 整理参数
        //noinspection ConstantConditions
        OtcTradeRequester.setSortState(params, owner.holdDiffSortButton, owner.sortState,
                "HOLD_DIFF",
                owner.sortCallback);

        // 添加任务
        new SortTask().execute(params);
    }
}
