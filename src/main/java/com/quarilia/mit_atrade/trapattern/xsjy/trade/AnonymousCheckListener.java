package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.CompoundButton;

// 匿名选择监听
final class AnonymousCheckListener implements CompoundButton.OnCheckedChangeListener {
	final XsyjAtyZhaipaiTrun activity;

	AnonymousCheckListener(XsyjAtyZhaipaiTrun activity) {
		this.activity = activity;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// The label and the flag always change together: checked shows 匿名 and sets anonymous to
		// true, and unchecked shows 实名 and sets it to false.
		if (isChecked) {
			activity.zhaipaiWayView.setText("匿名");
			activity.anonymous = true;
		} else {
			activity.zhaipaiWayView.setText("实名");
			activity.anonymous = false;
		}
	}
}
