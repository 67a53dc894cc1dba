/*
 * Keeps OtcTradeFragment's panel flags in step with the panel animation. panelExpanded changes
 * only when the animation ends, so while panelMoving is true it still holds the state the panel is
 * leaving, and panelVisible holds the state it is heading to.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.animation.Animation;

/**
 * 持仓面板动画的监听：动画进行中 panelMoving 为 true；结束时面板到了所要的状态，panelExpanded
 * 跟上 panelVisible。
 */
final class PanelAnimationListener implements Animation.AnimationListener {
    final OtcTradeFragment fragment;

    PanelAnimationListener(OtcTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
        fragment.panelMoving = true;
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        fragment.panelExpanded = fragment.panelVisible;
        fragment.panelMoving = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
