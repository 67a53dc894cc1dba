/*
 * Keeps the activity's quantity field numeric: after each edit, text that is not numeric is
 * replaced with "1".
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.text.Editable;
import android.text.TextWatcher;

import com.quarilia.mit_atrade.commons.util.NumberUtil;

final class QuantityTextWatcher implements TextWatcher {
	final OtcAtyTransMarketCP activity;

	QuantityTextWatcher(final OtcAtyTransMarketCP activity) {
		this.activity = activity;
	}

	@Override
	public final void beforeTextChanged(CharSequence s, int start, int count, int after) {
		if (activity.isSubmitting) {
			return;
		}
	}

	@Override
	public final void onTextChanged(CharSequence s, int start, int before, int count) { }

	@Override
	public final void afterTextChanged(Editable s) {
		if (activity.isSubmitting) {
			return;
		}
		String numStr = s.toString().trim();
		if (!NumberUtil.isNumeric(numStr)) {
			// isSubmitting is raised around setText so that the edit this causes re-enters
			// afterTextChanged and returns at once instead of looping. For example, typing "a"
			// leaves "1".
			activity.isSubmitting = true;
			activity.numInput.setText("1");
			activity.isSubmitting = false;
		}
	}
}
