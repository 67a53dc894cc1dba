package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

import java.util.Map;

// 刷新事件监听器
final class GpListRefreshListener implements
		PullToRefreshBase.OnRefreshListener2<ListView> {
	/**
	 * Mode 1 serves pull-to-refresh and mode 2 serves load-more. Each event starts a new LoadPageTask,
	 * because an AsyncTask runs only once.
	 */
	final AtyChooseXsjyGp activity;

	GpListRefreshListener(AtyChooseXsjyGp activity) {
		this.activity = activity;
	}

	// 刷新操作
	@Override
	public final void onPullDownToRefresh() {
		activity.new LoadPageTask(1).execute(new Map[0]);
	}

	// 加载更多操作
	@Override
	public final void onPullUpToRefresh() {
		activity.new LoadPageTask(2).execute(new Map[0]);
	}
}
