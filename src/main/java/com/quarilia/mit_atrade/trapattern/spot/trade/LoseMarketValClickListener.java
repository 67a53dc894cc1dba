/*
 * Header click listener that sorts the hold list by FLOATPL through HoldOrderSort, alternating
 * direction on each click.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.view.View;

/**
 * 持仓列表表头“盈亏市值”：按浮动盈亏 FLOATPL 排序，每点一次换一次方向（第一次大的在前）。
 */
final class LoseMarketValClickListener implements View.OnClickListener {
    final BuySaleFragment fragment;
    /** 下一次是否大的在前 */
    private boolean largestFirst = true;

    LoseMarketValClickListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View v) {
        HoldOrderSort.sort(fragment, fragment.loseMarketValImageButton, "FLOATPL", largestFirst);
        // Flipped after the sort, so the first click passes true and the next one passes false.
        largestFirst = !largestFirst;
    }
}
