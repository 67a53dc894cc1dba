/*
 * Reacts to the buy and sell radio buttons of ZhaipaiFragment by setting its tradeType (0 buy, 1
 * sell), relabelling its submit button and clearing the shown listing fields.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.widget.CompoundButton;

import com.sxjl.xsjy.fts.R;

final class BuySaleCheckListener implements
		CompoundButton.OnCheckedChangeListener {
	final ZhaipaiFragment fragment;

	BuySaleCheckListener(final ZhaipaiFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		// Unchecking also fires this listener, so only the newly checked button acts.
		if (!isChecked) {
			return;
		}
		switch (buttonView.getId()) {
		case R.id.rbtn_buy:
			fragment.tradeType = 0;
			fragment.btnZhaiPai.setText("买入摘牌");
			fragment.clearFields();
			break;
		case R.id.rbtn_sale:
			fragment.tradeType = 1;
			fragment.btnZhaiPai.setText("卖出摘牌");
			fragment.clearFields();
			break;
		}
	}
}
