/*
 * Each tab gets its own instance holding its fixed index; a click only changes the ViewPager's
 * page and sets no strip field itself.
 */
package com.quarilia.mit_atrade.commons.widget;

import android.view.View;

/**
 * 点 WidgetPagerSlidingTabStrip 的第 position 个标签：ViewPager 翻到该页。
 */
final class TabStripTabClickListener implements View.OnClickListener {

    final WidgetPagerSlidingTabStrip strip;
    final int position;

    TabStripTabClickListener(WidgetPagerSlidingTabStrip strip, int position) {
        this.strip = strip;
        this.position = position;
    }

    @Override
    public final void onClick(View v) {
        strip.viewPager.setCurrentItem(position);
    }
}
