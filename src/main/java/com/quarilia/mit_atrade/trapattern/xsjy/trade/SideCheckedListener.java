/*
 * Switches ZhaipaiFragment between buy (type 0) and sell (type 1) when one of its two radio
 * buttons becomes checked. It relabels and recolours the submit button and clears the form.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.CompoundButton;

import com.sxjl.xsjy.fts.R;

// 买入卖出切换
final class SideCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final ZhaipaiFragment fragment;

	SideCheckedListener(ZhaipaiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView,
			boolean isChecked) {
		// Only a newly checked button acts, so the unchecking event does not reset the inputs a
		// second time.
		if (!isChecked) {
			return;
		}

		switch (buttonView.getId()) {
		case R.id.rbtn_buy:
			fragment.type = 0;
			fragment.zhaipaiButton.setText("买入摘牌");
			fragment.zhaipaiButton
					.setBackgroundResource(R.drawable.bg_btn_buy);
			fragment.resetInputs();
			break;
		case R.id.rbtn_sale:
			fragment.type = 1;
			fragment.zhaipaiButton.setText("卖出摘牌");
			fragment.zhaipaiButton
					.setBackgroundResource(R.drawable.bg_btn_sell);
			fragment.resetInputs();

			break;

		default:
			break;
		}
	}
}
