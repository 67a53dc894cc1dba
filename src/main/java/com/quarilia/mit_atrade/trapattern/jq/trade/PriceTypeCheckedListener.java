package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.widget.CompoundButton;

/**
 * 限价/市价切换. Checked is the market price mode, unchecked the limit price mode; the price field
 * is redrawn for the new mode (blank and disabled for market, editable for limit).
 */
final class PriceTypeCheckedListener implements CompoundButton.OnCheckedChangeListener {
	final TradeFragment fragment;

	PriceTypeCheckedListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
		fragment.limitPriceMode = !isChecked;
		fragment.refreshPriceInput();
	}
}
