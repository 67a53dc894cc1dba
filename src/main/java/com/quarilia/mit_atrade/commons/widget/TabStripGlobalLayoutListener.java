/*
 * Removes itself first so the scroll happens once; it copies the ViewPager's current item into the
 * strip's currentPosition and scrolls to that tab with offset 0.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.ViewTreeObserver;

/**
 * 标签建好后的第一次布局：滚到 ViewPager 当前页的标签（要等布局后才知道标签位置），之后不再监听。
 */
final class TabStripGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final WidgetPagerSlidingTabStrip strip;

    TabStripGlobalLayoutListener(WidgetPagerSlidingTabStrip strip) {
        this.strip = strip;
    }

    @Override
    public final void onGlobalLayout() {
        strip.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        strip.currentPosition = strip.viewPager.getCurrentItem();
        strip.scrollToChild(strip.currentPosition, 0);
    }
}
