/*
 * Header click listener that sorts the hold list by HOLDNUM through HoldOrderSort, alternating
 * direction on each click.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.view.View;

/**
 * 持仓列表表头“以手数查看”（持仓数量）：按 HOLDNUM 排序，每点一次换一次方向（第一次大的在前）。
 */
final class HandForNumClickListener implements View.OnClickListener {
    final BuySaleFragment fragment;
    /** 下一次是否大的在前 */
    private boolean largestFirst = true;

    HandForNumClickListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        HoldOrderSort.sort(fragment, fragment.handForNumImageButton, "HOLDNUM", largestFirst);
        // Direction is kept per listener, so clicking another header does not reset the direction
        // for this column.
        largestFirst = !largestFirst;
    }
}
