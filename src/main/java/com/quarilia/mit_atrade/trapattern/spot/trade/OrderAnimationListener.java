/*
 * Completes a slide animation on BuySaleFragment: the panel's visibility comes from pageOffset,
 * and scrolling is reset afterwards.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.view.View;
import android.view.animation.Animation;

/**
 * 结束 OrderListTouchListener 开始的一次移动：移出后隐藏下单面板（列表上移到它的位置），移回后
 * 面板保持显示；然后允许下一次移动。
 */
final class OrderAnimationListener implements Animation.AnimationListener {
    final BuySaleFragment fragment;

    OrderAnimationListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onAnimationStart(Animation animation) {
    }

    @Override
    public final void onAnimationEnd(Animation animation) {
        // clearAnimation removes the finished animation from mainLayout before the panel
        // visibility changes.
        fragment.mainLayout.clearAnimation();
        // Any nonzero pageOffset hides the panel; only 0 shows it.
        fragment.mainOrderPanel.setVisibility(fragment.pageOffset != 0 ? View.GONE : View.VISIBLE);
        // Reset last, so another move can begin only after visibility has been set.
        fragment.scrolling = false;
    }

    @Override
    public final void onAnimationRepeat(Animation animation) {
    }
}
