/*
 * Turns a mostly vertical drag on the order or hold list into a slide of the fragment's main
 * layout. All the state lives on BuySaleFragment: ACTION_DOWN stores the start point, and each
 * ACTION_MOVE measures from that point. slide sets scrolling, so later moves are ignored until the
 * fragment's animation listener ends the slide. The direction allowed depends on pageOffset: up
 * only while it is 0, down only while it is non-zero and the list shows its first row.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.AbsListView;

/**
 * 滑动效果：在委托/持仓列表上竖直上滑，下单面板（mainOrderPanel）移出屏幕，列表得到它的位置；
 * 列表在顶部时下滑，面板移回。pageOffset 记面板移出的距离（0 为面板显示），OrderAnimationListener
 * 结束每次移动。触摸不被消费，列表照常滚动、照常响应点击。
 */
final class OrderListTouchListener implements View.OnTouchListener {
    /** Vertical distance in pixels that counts as a drag. */
    private static final float DRAG_DISTANCE = 20;

    final BuySaleFragment fragment;

    OrderListTouchListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final boolean onTouch(View v, MotionEvent event) {
        switch (event.getAction()) {
            case MotionEvent.ACTION_DOWN:
                fragment.touchStartX = event.getX();
                fragment.touchStartY = event.getY();
                break;
            case MotionEvent.ACTION_MOVE:
                // One slide at a time; the animation listener clears scrolling when it ends.
                if (fragment.scrolling) {
                    break;
                }
                // dx is unsigned, but dy keeps its sign to pick the direction. Example: DOWN at
                // y=500 and MOVE at y=470 with x unchanged gives dy=-30, past the 20 px threshold
                // and steeper than dx=0, so an up slide starts.
                float dx = Math.abs(event.getX() - fragment.touchStartX);
                float dy = event.getY() - fragment.touchStartY;
                if (Math.abs(dy) < DRAG_DISTANCE || dx > Math.abs(dy)) {
                    break;
                }
                // A height of 0 means the panel has not been laid out yet, and no up slide starts
                // then.
                int panelHeight = fragment.mainOrderPanel.getHeight();
                if (dy < 0 && fragment.pageOffset == 0 && panelHeight > 0) {
                    // 上滑：下单面板移出屏幕
                    fragment.pageOffset = -panelHeight;
                    slide(0, fragment.pageOffset);
                } else if (dy > 0 && fragment.pageOffset != 0
                        && ((AbsListView) v).getFirstVisiblePosition() == 0) {
                    // 下滑且列表在顶部：下单面板移回
                    int from = fragment.pageOffset;
                    fragment.mainOrderPanel.setVisibility(View.VISIBLE);
                    slide(from, BuySaleFragment.resetPageOffset(fragment));
                }
                break;
            default:
                break;
        }
        return false;
    }

    /**
     * Moves mainLayout, not the panel, from fromY to toY over 300 ms. scrolling is set before
     * startAnimation so moves arriving during the slide are dropped.
     */
    private void slide(float fromY, float toY) {
        TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
        animation.setInterpolator(new LinearInterpolator());
        animation.setDuration(300);
        animation.setAnimationListener(fragment.animationListener);
        fragment.scrolling = true;
        fragment.mainLayout.startAnimation(animation);
    }
}
