/*
 * Listens for check changes on ZhaipaiFragment's 分户 radio button; KDTYPE is read from that button
 * at submission.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.CompoundButton;

// 分户选择监听
final class ZhaipaiCheckListener implements CompoundButton.OnCheckedChangeListener {
	final ZhaipaiFragment fragment;

	ZhaipaiCheckListener(ZhaipaiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
	}
}
