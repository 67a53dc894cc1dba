package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.commons.util.NumberUtil;

import java.util.Map;

/**
 * 买入界面点击卖五档: the tapped sell level's price becomes the order price. Only in limit price
 * mode and only for a level that has a price (placeholder rows hold "--" or "0").
 */
final class BuyFiveItemClickListener implements AdapterView.OnItemClickListener {
	final TradeFragment fragment;

	BuyFiveItemClickListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> level = fragment.saleAdapter.getItem(position);
		applyPrice(fragment, level);
	}

	/**
	 * Writes the level's PRICE into the price field, kept to 2 decimals like the +/- steps. Used by
	 * both depth lists.
	 */
	static void applyPrice(TradeFragment fragment, Map<String, Object> level) {
		if (level == null || !fragment.limitPriceMode || !fragment.priceInput.isEnabled()) {
			return;
		}
		Object price = level.get("PRICE");
		if (NumberUtil.isNumeric(price) && NumberUtil.toDouble(price) > 0) {
			fragment.priceInput.setText(NumberUtil.formatDecimal(price, 2));
		}
	}
}
