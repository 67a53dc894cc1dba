/*
 * Wraps one tip view and switches it between GONE, which also frees its layout space, and VISIBLE.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

/**
 * 交易页上方的操作提示行：TransPageChangeListener 每次翻页先隐藏，到成交页时再显示。
 */
final class TransPageHelper {
    private final View tipView;

    TransPageHelper(View tipView) {
        this.tipView = tipView;
    }

    final void hide() {
        tipView.setVisibility(View.GONE);
    }

    final void show() {
        tipView.setVisibility(View.VISIBLE);
    }
}
