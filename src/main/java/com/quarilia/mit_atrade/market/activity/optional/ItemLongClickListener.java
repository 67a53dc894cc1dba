/*
 * Long-pressing a row adds its code to selectedCodes without ever removing it, then reuses
 * ItemClickListener.showSelection and redraws the list.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.view.View;
import android.widget.AdapterView;

/**
 * 长按一行：选中该行（已选中的保持选中），删除按钮随之显示选中条数。
 */
final class ItemLongClickListener implements AdapterView.OnItemLongClickListener {
	final AtyEditOptional activity;

	ItemLongClickListener(AtyEditOptional activity) {
		this.activity = activity;
	}

	@Override
	public final boolean onItemLongClick(AdapterView<?> parent, View view, int position, long id) {
		Object item = parent.getItemAtPosition(position);
		if (item == null) {
			// False leaves the long press unconsumed.
			return false;
		}
		activity.selectedCodes.add(item.toString());
		ItemClickListener.showSelection(activity);
		activity.adapter.notifyDataSetChanged();
		// True consumes the long press, so no ordinary item click follows it.
		return true;
	}
}
