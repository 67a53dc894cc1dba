/*
 * Acts only on the double tap: it flips the view's crosshairHidden flag and asks the view to
 * redraw, so each double tap toggles the crosshair.
 */
package com.quarilia.mit_atrade.third.achartengine.gesture;

import android.view.GestureDetector;
import android.view.MotionEvent;

import com.quarilia.mit_atrade.third.achartengine.MyGraphicalView;

/**
 * K线图的双击：显示或隐藏十字线。十字线显示时拖动移动十字线，隐藏时拖动平移图表。
 */
public final class DoubleTapListener implements GestureDetector.OnDoubleTapListener {

	final MyGraphicalView view;

	public DoubleTapListener(MyGraphicalView view) {
		this.view = view;
	}

	@Override
	public final boolean onSingleTapConfirmed(MotionEvent e) {
		// False leaves single taps unhandled here.
		return false;
	}

	@Override
	public final boolean onDoubleTap(MotionEvent e) {
		view.crosshairHidden = !view.crosshairHidden;
		view.requestRedraw();
		// True marks the double tap as consumed.
		return true;
	}

	@Override
	public final boolean onDoubleTapEvent(MotionEvent e) {
		return false;
	}
}
