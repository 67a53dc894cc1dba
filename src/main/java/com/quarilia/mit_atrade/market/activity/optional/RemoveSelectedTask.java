/*
 * Task that removes checked rows from the edit list one at a time. Each run drops the first row
 * whose code is in selectedCodes from both the set and the list view. While codes remain, it
 * reposts itself after 200 ms. Once the set is empty, it resets the delete button to gray, removes
 * the activity's runnable callbacks and clears the handler field.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.sxjl.xsjy.fts.R;

final class RemoveSelectedTask implements Runnable
{
	final DeleteClickListener holder;

	RemoveSelectedTask(DeleteClickListener holder)
	{
		this.holder = holder;
	}

	@Override
	public final void run()
	{
		// The loop stops after one removal, so removeItem never shifts the indexes of a loop still
		// in progress.
		for (int i = 0; i < this.holder.activity.listView.getAdapter().getCount(); i++) {
			String marketCode = this.holder.activity.listView.getAdapter().getItem(i).toString();
			if (this.holder.activity.selectedCodes.contains(marketCode)) {
				this.holder.activity.selectedCodes.remove(marketCode);
				AppLog.debug("ActiyEditOptional", this.holder.activity.listView.getAdapter().getItem(i).toString());
				this.holder.activity.listView.removeItem(i);
				break;
			}
		}

		if (this.holder.activity.selectedCodes.isEmpty()) {
			this.holder.activity.deleteButton.setText("删除");
			this.holder.activity.deleteButton.setBackgroundResource(R.drawable.bg_btn_gray);
		}

		if (this.holder.activity.selectedCodes.isEmpty()) {
			this.holder.activity.handler.removeCallbacks(this.holder.activity.runnable);
			this.holder.activity.handler = null;
		} else {
			this.holder.activity.handler.postDelayed(this, 200L);
		}
	}
}
