package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.widget.FrameLayout;

/**
 * 下单面板滑动动画结束：SlideTouchListener 把主布局上移（收起面板）或下移（展开面板）后，
 * 在这里把面板真正收起或保留、去掉动画、把主布局高度还原，并重新接收触摸。
 */
final class AnimationEndListener implements Animation.AnimationListener {

    final BuySellFragment screen;

    AnimationEndListener(BuySellFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onAnimationStart(Animation animation) {
    }

    @Override
    public void onAnimationRepeat(Animation animation) {
    }

    @Override
    public void onAnimationEnd(Animation animation) {
        // touchHandled is the hide slide and scrollLocked the show slide; SlideTouchListener
        // ignores touches while the animation runs, so both still hold the values that started it.
        if (this.screen.touchHandled) {
            this.screen.orderPanel.setVisibility(View.GONE);
            // priceFocused marks the panel as hidden; only then may a downward move show it again.
            this.screen.priceFocused = true;
        }
        this.screen.mainLayout.clearAnimation();
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) this.screen.mainLayout.getLayoutParams();
        params.height = ViewGroup.LayoutParams.MATCH_PARENT;
        this.screen.mainLayout.setLayoutParams(params);
        this.screen.touchHandled = false;
        this.screen.scrollLocked = false;
        // numFocused was set when the slide started; clearing it lets the next slide begin.
        this.screen.numFocused = false;
    }
}
