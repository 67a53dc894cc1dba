/*
 * On every scroll callback, writes the list's first visible item index into the screen's
 * retryCount. SlideTouchListener allows its slide-back animation only while that value is 0.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.widget.AbsListView;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

final class ScrollListener implements AbsListView.OnScrollListener {
    final BuySellFragment screen;

    ScrollListener(BuySellFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onScrollStateChanged(AbsListView view, int scrollState) {

    }

    @Override
    public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
        AppLog.info("TAG", "firstVisibleItem" + firstVisibleItem);
        this.screen.retryCount = firstVisibleItem;
    }
}
