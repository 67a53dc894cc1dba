/*
 * Checkbox listener for edit rows that adds or removes the row's tag code in selectedCodes. It
 * then relabels the delete button with the selection count and switches between the revoke and
 * gray backgrounds.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.widget.CompoundButton;

import com.sxjl.xsjy.fts.R;

final class SelectionChangedListener implements CompoundButton.OnCheckedChangeListener {
	final AtyEditOptional.OptionalAdapter holder;

	SelectionChangedListener(AtyEditOptional.OptionalAdapter adapter) {
		this.holder = adapter;
	}

	@Override
	public final void onCheckedChanged(CompoundButton button, boolean isChecked)
	{
		// Only changes made by a press count, so setChecked calls from code leave the set alone.
		if (button.isPressed()) {
			if (isChecked)
				this.holder.activity.selectedCodes.add(button.getTag().toString());
			else
				this.holder.activity.selectedCodes.remove(button.getTag().toString());

			// For example, with two codes checked the label becomes 删除选中的2条记录; at zero it reverts
			// to 删除.
			if (this.holder.activity.selectedCodes.size() > 0) {
				this.holder.activity.deleteButton.setText("删除选中的" + this.holder.activity.selectedCodes
						.size() + "条记录");
				this.holder.activity.deleteButton.setBackgroundResource(R.drawable.bg_btn_trans_revoke);
			} else {
				this.holder.activity.deleteButton.setText("删除");
				this.holder.activity.deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);
			}
		}
	}
}
