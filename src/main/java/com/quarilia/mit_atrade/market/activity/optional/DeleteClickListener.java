package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Handler;
import android.view.View;

/**
 * “删除选中的N条记录”按钮：没有选中的行时不做什么；否则在界面线程上起一个 RemoveSelectedTask，
 * 每 200 毫秒删一行，直到选中的都删完（删最后一行时保存列表）。
 */
final class DeleteClickListener implements View.OnClickListener {
	final AtyEditOptional activity;

	DeleteClickListener(AtyEditOptional activity) {
		this.activity = activity;
	}

	@Override
	public final void onClick(View v) {
		// A removal already running is left alone, so a second tap does not start a second task.
		if (activity.selectedCodes.isEmpty() || activity.handler != null) {
			return;
		}
		activity.handler = new Handler();
		activity.runnable = new RemoveSelectedTask(this);
		activity.handler.post(activity.runnable);
	}
}
