package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.MotionEvent;
import android.view.View;
import android.view.animation.LinearInterpolator;
import android.view.animation.TranslateAnimation;

/**
 * 滑动效果: a vertical drag up on the order summary list slides the order panel out of the screen so
 * the list gets its room; a drag down while the list is at its top slides the panel back.
 * RowAnimationListener finishes each slide. The touch is never consumed, so the list still scrolls
 * and its rows still take clicks.
 */
final class OrderSummaryTouchListener implements View.OnTouchListener {
	/** Vertical distance in pixels that counts as a drag. */
	private static final float DRAG_DISTANCE = 20;

	final TradeFragment fragment;

	OrderSummaryTouchListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final boolean onTouch(View v, MotionEvent event) {
		switch (event.getAction()) {
		case MotionEvent.ACTION_DOWN:
			fragment.touchStartY = event.getY();
			fragment.touchEndY = event.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			fragment.touchEndY = event.getY();
			// One slide at a time; the animation listener clears touchMoving when it ends.
			if (fragment.touchMoving) {
				break;
			}
			float dy = fragment.touchEndY - fragment.touchStartY;
			int panelHeight = fragment.orderPanel.getHeight();
			if (dy < -DRAG_DISTANCE && !fragment.orderListScrolled) {
				// 上滑: 下单面板移出屏幕
				fragment.touchMoving = true;
				fragment.orderListScrolled = true;
				slide(0, -panelHeight);
			} else if (dy > DRAG_DISTANCE && fragment.orderListScrolled
					&& fragment.activeItemIndex == 0) {
				// 下滑且列表在顶部: 下单面板移回
				fragment.touchMoving = true;
				fragment.orderListScrolled = false;
				fragment.orderPanel.setVisibility(View.VISIBLE);
				slide(-panelHeight, 0);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			fragment.touchStartY = 0;
			fragment.touchEndY = 0;
			break;
		default:
			break;
		}
		return false;
	}

	private void slide(float fromY, float toY) {
		TranslateAnimation animation = new TranslateAnimation(0, 0, fromY, toY);
		animation.setInterpolator(new LinearInterpolator());
		animation.setDuration(300);
		animation.setAnimationListener(fragment.animationListener);
		fragment.mainLayout.startAnimation(animation);
	}
}
