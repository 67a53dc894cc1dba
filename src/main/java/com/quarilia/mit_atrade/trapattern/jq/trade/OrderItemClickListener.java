/*
 * Opens the transfer dialog for a tapped detail row and records that row's index in selectedPos.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class OrderItemClickListener implements AdapterView.OnItemClickListener {
	final PreOrdersFragment                owner;

	OrderItemClickListener(final PreOrdersFragment f) {
		owner = f;
	}

	@Override
	public void onItemClick(final AdapterView<?> parent, final View view, final int position, final long id) {
		// 列表带有头部, 数据下标需减一
		Map<String, String> order = owner.detailData.get(position - 1);
		// Tapping position 3 records index 2, and TransferTask removes that index from detailData
		// after a successful transfer.
		owner.selectedPos = position - 1;
		PreOrdersFragment.showTransferDialog(owner, order);
	}
}
