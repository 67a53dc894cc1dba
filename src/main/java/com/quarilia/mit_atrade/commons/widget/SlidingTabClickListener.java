/*
 * Shared click handler for WidgetSlidingTab's tabs; it writes the tab's position fields directly,
 * refreshes enabled states and then notifies the listener.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.View;

/**
 * 点选 WidgetSlidingTab 的一个标签：选中它（标签的 tag 是它的序号）并通知 TabSelectListener。
 */
final class SlidingTabClickListener implements View.OnClickListener {

    final WidgetSlidingTab tab;

    SlidingTabClickListener(WidgetSlidingTab tab) {
        this.tab = tab;
    }

    @Override
    public final void onClick(View v) {
        // The view's tag must hold an Integer index.
        int position = (Integer) v.getTag();
        // 选中的标签处于 disabled 状态，点不到；这里的 position 总是另一个标签
        tab.previousPosition = tab.currentPosition;
        tab.currentPosition = position;
        tab.updateEnabledState();
        if (tab.tabSelectListener != null) {
            tab.tabSelectListener.onTabSelected(position);
        }
    }
}
