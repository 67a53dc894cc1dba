/*
 * Pull-to-refresh callbacks for HisOrderFragment's list. Pulling down clears loadingMore and
 * resets page to 1, pulling up sets loadingMore, and both then call queryData, which works from
 * those fields.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.widget.ListView;

final  class RefreshListener implements
	com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase.OnRefreshListener2<ListView> {
			
		final HisOrderFragment fragment;
		
		RefreshListener(HisOrderFragment fragment){
				this.fragment=fragment;
			}
			
		// 下拉刷新
		@Override
		public final void onPullDownToRefresh() {
			fragment.loadingMore = false;
			fragment.page = 1;
			fragment.queryData();
		}
		// 上拉加载更多
		@Override
		public final void onPullUpToRefresh() {
			fragment.loadingMore = true;
			// Pull-up moves to the next page before queryData runs.
			fragment.page += 1;
			fragment.queryData();
		}
	}
