package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.content.Context;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

/**
 * 点击空白处: a tap on the screen outside the inputs hides the soft keyboard and takes the focus off
 * the price and quantity fields.
 */
final class BlankClickListener implements View.OnClickListener {
	final TradeFragment fragment;

	BlankClickListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onClick(View v) {
		InputMethodManager imm = (InputMethodManager) fragment.context
				.getSystemService(Context.INPUT_METHOD_SERVICE);
		imm.hideSoftInputFromWindow(v.getWindowToken(), 0);
		fragment.priceInput.clearFocus();
		fragment.numInput.clearFocus();
	}
}
