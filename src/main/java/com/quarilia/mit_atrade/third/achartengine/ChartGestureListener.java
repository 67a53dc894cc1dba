/*
 * Gesture callbacks for the chart view's GestureDetector: only onLongPress acts, calling the
 * long-click listener stored on MyGraphicalView when one is set.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.view.GestureDetector;
import android.view.MotionEvent;

/**
 * K线图的手势识别回调：长按转给图表视图上设置的长按监听，其余手势不处理。
 */
final class ChartGestureListener implements GestureDetector.OnGestureListener {

	final MyGraphicalView view;

	ChartGestureListener(MyGraphicalView view) {
		this.view = view;
	}

	@Override
	public final boolean onDown(MotionEvent e) {
		// False from onDown means the detector reports the down event as unhandled.
		return false;
	}

	@Override
	public final void onShowPress(MotionEvent e) {
	}

	@Override
	public final boolean onSingleTapUp(MotionEvent e) {
		return false;
	}

	@Override
	public final boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		return false;
	}

	@Override
	public final void onLongPress(MotionEvent e) {
		// MyGraphicalView keeps the long-click listener instead of registering it with View.
		if (view.longClickListener != null) {
			// The listener's return value is ignored.
			view.longClickListener.onLongClick(view);
		}
	}

	@Override
	public final boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX, float velocityY) {
		return false;
	}
}
