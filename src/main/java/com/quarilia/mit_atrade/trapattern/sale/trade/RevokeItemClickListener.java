package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.os.Message;
import android.view.View;
import android.widget.AdapterView;
import android.widget.CheckBox;

import com.sxjl.xsjy.fts.R;

/**
 * Toggles one row's selection and reports the change to the fragment through handler.
 */
final class RevokeItemClickListener implements AdapterView.OnItemClickListener {
	final SaleRevokeFragment fragment;
	
	RevokeItemClickListener(SaleRevokeFragment fragment) {
		this.fragment = fragment;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		// Rows are offset by one: position 1 maps to orders index 0. Rows with STATUS "D" or "C"
		// cannot be selected.
		if ("D".equals(fragment.orders.get(position - 1).get("STATUS"))) {
			return;
		}
		if ("C".equals(fragment.orders.get(position - 1).get("STATUS"))) {
			return;
		}
		Message msg = fragment.handler.obtainMessage(10007);
		CheckBox checkbox = (CheckBox) view.findViewById(R.id.cb_selected);
		if (checkbox.isChecked()) {
			checkbox.setChecked(false);
			msg.arg1 = 20003;
			view.setBackgroundResource(R.drawable.bg_list_item);
			// The checkbox tag is the selection key. Case 10008 compares it with SERIALNO + "," +
			// WAREID + "," + DATE.
			msg.obj = checkbox.getTag();
		} else {
			checkbox.setChecked(true);
			msg.arg1 = 20002;
			view.setBackgroundResource(R.drawable.bg_list_item_active);
			msg.obj = checkbox.getTag();
		}
		msg.sendToTarget();
	}
}
