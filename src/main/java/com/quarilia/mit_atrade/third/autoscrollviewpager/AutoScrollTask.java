/*
 * Runnable posted by AutoScrollViewPager; each run calls back into the pager, which moves one page
 * and posts this task again.
 */
package com.quarilia.mit_atrade.third.autoscrollviewpager;

/**
 * 自动轮播的定时任务：到时让 pager 翻一页。
 */
final class AutoScrollTask implements Runnable {

    final AutoScrollViewPager pager;

    AutoScrollTask(AutoScrollViewPager pager) {
        this.pager = pager;
    }

    @Override
    public void run() {
        pager.scrollOnce();
    }
}
