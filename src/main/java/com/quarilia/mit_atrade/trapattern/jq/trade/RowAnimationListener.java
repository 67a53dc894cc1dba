package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;
import android.view.animation.Animation;

/**
 * Ends a slide started by OrderSummaryTouchListener: after sliding out the order panel is hidden so
 * the summary list moves up into its place; after sliding in it stays shown. Either way the next
 * drag may start a new slide.
 */
final class RowAnimationListener implements Animation.AnimationListener {
	final TradeFragment fragment;

	RowAnimationListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onAnimationStart(Animation animation) {
	}

	@Override
	public final void onAnimationEnd(Animation animation) {
		fragment.mainLayout.clearAnimation();
		fragment.orderPanel.setVisibility(fragment.orderListScrolled ? View.GONE : View.VISIBLE);
		fragment.touchMoving = false;
	}

	@Override
	public final void onAnimationRepeat(Animation animation) {
	}
}
