/*
 * Scheduling uses one Runnable posted to the view's own message queue. startAutoScroll sets a flag
 * and posts it, each run moves one page and posts it again, and stopAutoScroll or detaching
 * removes the pending run. With fewer than two pages the timer keeps running, but the page stays
 * put.
 */
package com.quarilia.mit_atrade.third.autoscrollviewpager;

import android.content.Context;
import android.support.v4.view.ViewPager;
import android.util.AttributeSet;

/**
 * 自动轮播的 ViewPager：startAutoScroll() 后每隔 3 秒翻到下一页，到最后一页后回到第一页；
 * stopAutoScroll() 停止。
 */
public class AutoScrollViewPager extends ViewPager {

    /** 翻页间隔（毫秒） */
    private static final long INTERVAL = 3000;

    private final Runnable scrollTask = new AutoScrollTask(this);
    private boolean autoScrolling;

    public AutoScrollViewPager(Context context) {
        super(context);
    }

    public AutoScrollViewPager(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public final void startAutoScroll() {
        autoScrolling = true;
        // Removing first leaves at most one pending run, so calling start twice does not double
        // the pace.
        removeCallbacks(scrollTask);
        postDelayed(scrollTask, INTERVAL);
    }

    public final void stopAutoScroll() {
        autoScrolling = false;
        removeCallbacks(scrollTask);
    }

    /** 翻到下一页并排好下一次 */
    final void scrollOnce() {
        // Without this flag check, a pending run would keep re-posting itself; once the flag is
        // cleared, the chain ends at the next run.
        if (!autoScrolling) {
            return;
        }
        int count = getAdapter() == null ? 0 : getAdapter().getCount();
        if (count > 1) {
            int next = getCurrentItem() + 1;
            // Wraps from the last page to page 0 without animation and animates only forward
            // moves; e.g. with 4 pages, item 3 jumps straight to 0.
            setCurrentItem(next >= count ? 0 : next, next < count);
        }
        postDelayed(scrollTask, INTERVAL);
    }

    @Override
    protected void onDetachedFromWindow() {
        // Drops the pending run but leaves autoScrolling unchanged, so only a new startAutoScroll
        // posts again.
        removeCallbacks(scrollTask);
        super.onDetachedFromWindow();
    }
}
