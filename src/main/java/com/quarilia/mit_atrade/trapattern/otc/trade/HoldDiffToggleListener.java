/*
 * Toggles the hold-diff sort in its own header group: it hides that group's icons, flips
 * holdDiffState and starts a sort task with the hold-diff button and holdDiffCallback.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.view.View;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;

/**
 * 持货排和点差容限的点击事件
 */
final class HoldDiffToggleListener implements View.OnClickListener {
	final OtcOrderFragment owner;

	HoldDiffToggleListener(OtcOrderFragment fragment) {
		owner = fragment;
	}

	@Override
	public final void onClick(View view) {
		SortTask.hideViews(owner.holdDiffSortViews);
		// 设置参数
		RequestParams params = new RequestParams();

		// 计算顺序升降序
		if (owner.holdDiffState == 1) {
			// holdDiffState is separate from sortState, so this toggle and HoldDiffClickListener
			// flip independently even though both send HOLD_DIFF; no active key is recorded here.
			owner.holdDiffState = 0;
		} else {
			owner.holdDiffState = 1;
		}

		// 整理参数
		OtcTradeRequester.setSortState(params, owner.holdDiffButton, owner.holdDiffState,
				"HOLD_DIFF",
				owner.holdDiffCallback);

		// 添加任务
		new SortTask().execute(params);
	}
}
