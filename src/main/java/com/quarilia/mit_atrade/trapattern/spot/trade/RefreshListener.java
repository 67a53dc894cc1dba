package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.widget.ListView;

final  class RefreshListener implements
	com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView> {
			
		final HisOrderFragment activity;
		
		RefreshListener(HisOrderFragment activity){
				this.activity=activity;
			}
			
		// 下拉刷新
		@Override
		public final void onPullDownToRefresh() {
			activity.loadingMore = false;
			activity.page = 1;
			activity.queryData();
		}
		// 上拉加载更多
		@Override
		public final void onPullUpToRefresh() {
			activity.loadingMore = true;
			// Pull-up moves to the next page before queryData runs.
			activity.page += 1;
			activity.queryData();
		}
	}
