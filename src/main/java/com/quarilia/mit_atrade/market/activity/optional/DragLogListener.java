/*
 * Receives the list's callbacks while a row is being dragged and only writes the from and to
 * positions to the debug log; the list data is not changed here.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.third.dslv.DragSortListView;

/**
 * 拖动中的监听：行被拖过新位置时只记日志；数据在松手时由 ItemMoveListener 移动。
 */
final class DragLogListener implements DragSortListView.DragListener {
	final AtyEditOptional activity;

	DragLogListener(AtyEditOptional activity) {
		this.activity = activity;
	}

	@Override
	public final void drag(int from, int to) {
		AppLog.debug("ActiyEditOptional", "拖动：" + from + " -> " + to);
	}
}
