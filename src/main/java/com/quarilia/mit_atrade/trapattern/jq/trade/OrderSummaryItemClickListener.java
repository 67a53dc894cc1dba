package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 挂单列表点击: highlights the tapped summary row and selects its ware in the spinner, which loads
 * that ware's detail and depth. skipHighlight keeps the new highlight through the ware change.
 */
final class OrderSummaryItemClickListener implements AdapterView.OnItemClickListener {
	final TradeFragment fragment;

	OrderSummaryItemClickListener(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@SuppressWarnings("unchecked")
	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Map<String, String> row = fragment.orderSummaryAdapter.getItem(position);
		if (row == null) {
			return;
		}
		for (int i = 0; i < fragment.wareList.size(); i++) {
			if (fragment.wareList.get(i).get("WAREID").equals(row.get("WAREID"))) {
				fragment.selectedRow = TradeFragment.highlightRow(fragment.selectedRow, view);
				fragment.selectedIndex = position;
				if (fragment.wareSpinner.getSelectedItemPosition() != i) {
					fragment.skipHighlight = true;
					fragment.wareSpinner.setSelection(i, true);
				}
				return;
			}
		}
	}
}
