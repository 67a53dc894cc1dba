/*
 * Turns vertical swipes on a BuySellFragment into slide animations of its main layout by the order
 * panel's height, keeping all gesture state in the screen's fields. An upward swipe while
 * priceFocused is false slides the layout up and marks scrollIdle. A downward swipe while
 * priceFocused is true slides it back, shows the order panel and clears priceFocused, but only
 * when the list's first visible item is 0. onTouch returns false on every path, so the event is
 * never consumed here.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;
import android.widget.FrameLayout;

/**
 * 滑动效果监听器
 */
final class SlideTouchListener implements View.OnTouchListener {

    final BuySellFragment screen;

    SlideTouchListener(BuySellFragment screen) {
        this.screen = screen;
    }

    @Override
    public boolean onTouch(View v, MotionEvent event) {

        // While numFocused is true, every touch is ignored; it is set to true after either
        // animation starts.
        if (this.screen.numFocused) {
            return false;
        }

        float dy;
        float dx;
        int action = event.getAction();
        float x = event.getX();
        float y = event.getY();
        switch (action) {
            // 第一个手指按下事件
            case MotionEvent.ACTION_DOWN:
                this.screen.touchDownY = y;
                this.screen.touchDownX = x;
                break;
            case MotionEvent.ACTION_UP:
                // Lifting the finger ends the stricter downward test that follows an up-slide.
                this.screen.scrollIdle = false;
                BuySellFragment.resetScrollOffset(this.screen);
                break;
            case MotionEvent.ACTION_MOVE:

                // Deltas are measured from the previous event's position, which is overwritten on
                // every move, not from the finger-down point.
                dy = Math.abs(y - this.screen.touchDownY);
                dx = Math.abs(x - this.screen.touchDownX);
                boolean down = y > this.screen.touchDownY;
                if (this.screen.scrollIdle) {
                    // Right after an up-slide, a move counts as downward only if y passes the
                    // previous y by the panel height plus 20. For example, with height 300 and
                    // previous y 100, y must exceed 420. Each such move increments scrollOffset,
                    // and after more than 10 moves the extra margin is dropped.
                    down = y - this.screen.orderPanel.getHeight() - 20 > this.screen.touchDownY;
                    this.screen.scrollOffset++;
                    if (this.screen.scrollOffset > 10) {
                        BuySellFragment.resetScrollOffset(this.screen);
                        this.screen.scrollIdle = false;
                    }
                }

                this.screen.touchDownY = y;
                this.screen.touchDownX = x;

                // 若手指上下移动，则屏幕下移
                this.screen.touchHandled = dx < 8 && dy > 8 && !this.screen.priceFocused && !down;
                this.screen.scrollLocked = dx < 8 && dy > 8 && this.screen.priceFocused && down;
                if (this.screen.touchHandled) { // 屏幕下移
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.screen.mainLayout.getLayoutParams();
                    params.height = 2000;
                    this.screen.mainLayout.setLayoutParams(params);
                    float fromYDelta = 0;
                    float toYDelta = -this.screen.orderPanel.getHeight();
                    this.screen.scrollIdle = true;
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
                    translateAnimation.setInterpolator(new LinearInterpolator());
                    translateAnimation.setDuration(300);
                    translateAnimation.setAnimationListener(this.screen.animationListener);
                    this.screen.mainLayout.startAnimation(translateAnimation);
                } else if (this.screen.scrollLocked) { // 屏幕上移
                    // retryCount holds the list's first visible index, recorded by ScrollListener.
                    if (this.screen.retryCount != 0) { // 当时listview在最先头的时候才能使屏幕上移
                        return false;
                    }
                    FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.screen.mainLayout.getLayoutParams();
                    params.height = 2000;
                    this.screen.mainLayout.setLayoutParams(params);
                    this.screen.priceFocused = false;
                    float fromYDelta = -this.screen.orderPanel.getHeight();
                    float toYDelta = 0;
                    this.screen.orderPanel.setVisibility(View.VISIBLE);
                    TranslateAnimation translateAnimation = new TranslateAnimation(0, 0, fromYDelta, toYDelta);
                    translateAnimation.setInterpolator(new LinearInterpolator());
                    translateAnimation.setDuration(300);
                    translateAnimation.setAnimationListener(this.screen.animationListener);
                    this.screen.mainLayout.startAnimation(translateAnimation);
                } else {
                    return false;
                }

                this.screen.numFocused = true;
                break;
            default:
                return false;
        }
        return false;
    }
}
