/*
 * Toggles a row's code in the screen's selectedCodes on each tap, then refreshes the delete
 * button's text and background and redraws the list. showSelection is shared with the long-press
 * listener, so both keep the button in step with the selection.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;
import android.widget.AdapterView;

import com.sxjl.xsjy.fts.R;

/**
 * 点一行：勾选或取消勾选该行（与点它的复选框相同），删除按钮随之显示选中条数。
 */
final class ItemClickListener implements AdapterView.OnItemClickListener {
	final AtyEditOptional activity;

	ItemClickListener(AtyEditOptional activity) {
		this.activity = activity;
	}

	@Override
	public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		// Taps on a position with no item are ignored.
		if (item == null) {
			return;
		}
		String code = item.toString();
		// The row's toString value is the key, so rows with equal text share one selection.
		if (activity.selectedCodes.contains(code)) {
			activity.selectedCodes.remove(code);
		} else {
			activity.selectedCodes.add(code);
		}
		showSelection(activity);
		activity.adapter.notifyDataSetChanged();
	}

	/**
	 * 删除按钮：有选中时为“删除选中的N条记录”，否则为灰色的“删除”
	 */
	static void showSelection(AtyEditOptional activity) {
		if (activity.selectedCodes.size() > 0) {
			activity.deleteButton.setText("删除选中的" + activity.selectedCodes.size() + "条记录");
			activity.deleteButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
		} else {
			activity.deleteButton.setText("删除");
			activity.deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);
		}
	}
}
