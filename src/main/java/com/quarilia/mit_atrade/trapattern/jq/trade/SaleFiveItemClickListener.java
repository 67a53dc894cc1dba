package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 卖出界面点击买五档: the tapped buy level's price becomes the order price, as in
 * BuyFiveItemClickListener.
 */
final class SaleFiveItemClickListener implements AdapterView.OnItemClickListener {
	final TradeFragment fragment;

	SaleFiveItemClickListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, Object> level = fragment.buyAdapter.getItem(position);
		BuyFiveItemClickListener.applyPrice(fragment, level);
	}
}
