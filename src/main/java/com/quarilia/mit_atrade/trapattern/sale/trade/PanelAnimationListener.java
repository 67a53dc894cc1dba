/*
 * Tracks the pre-order panel animation through two flags owned by SalePreOrderTradeFragment:
 * animationRunning and animationFinished, which callbacks set and clear as the animation runs.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.animation.Animation;

/**
 * 预埋单页下单面板动画的监听：动画开始时标记为进行中，结束时标记为已完成并清掉进行中标记。
 */
final class PanelAnimationListener implements Animation.AnimationListener {
    final SalePreOrderTradeFragment fragment;

    PanelAnimationListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        fragment.animationRunning = true;
        fragment.animationFinished = false;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // The finished flag is set before the running flag is cleared, both through the fragment's
        // static helpers rather than direct field writes.
        SalePreOrderTradeFragment.markAnimationFinished(fragment);
        SalePreOrderTradeFragment.clearAnimationRunning(fragment);
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
