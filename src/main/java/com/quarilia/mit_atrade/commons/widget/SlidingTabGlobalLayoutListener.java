/*
 * Removes itself on the first layout pass, so updateEnabledState runs once per registration, after
 * the tab views have been laid out.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.ViewTreeObserver;

/**
 * setTabs 之后的第一次布局：把当前标签标成选中（disabled），之后不再监听。
 */
final class SlidingTabGlobalLayoutListener implements ViewTreeObserver.OnGlobalLayoutListener {

    final WidgetSlidingTab tab;

    SlidingTabGlobalLayoutListener(WidgetSlidingTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onGlobalLayout() {
        tab.getViewTreeObserver().removeOnGlobalLayoutListener(this);
        tab.updateEnabledState();
    }
}
