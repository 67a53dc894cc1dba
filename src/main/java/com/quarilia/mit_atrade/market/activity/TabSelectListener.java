/*
 * Handles a period-tab pick on the UI thread. It shows the loading view, hides the chart, stores
 * the tab's period code and index in ATradeApp.appData, resets miCount and the chart, and then
 * starts TabSwitchTask. The index is stored before the task starts because the task chooses its
 * request from getTabIndex.
 */
package com.quarilia.mit_atrade.market.activity;

import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTab;

/**
 * 分时/K线周期选项卡切换监听
 */
final class TabSelectListener implements WidgetSlidingTab.TabSelectListener {
	final AtyTimesharingKLine activity;

	TabSelectListener(AtyTimesharingKLine activity) {
		this.activity = activity;
	}

	@Override
	public final void onTabSelected(int position) {
		activity.mLoadingView.setVisibility(View.VISIBLE);
		activity.mChartLayout.setVisibility(View.GONE);
		// Re-picking the current period keeps ATradeApp.dayKLineCache. A new period, or no period
		// yet, clears it first. position must be within 0–8, or tabCodes throws.
		if (ATradeApp.appData
				.getPeriodType() != null
				&& MarketDataHelper.tabCodes[position].equals(ATradeApp.appData
						.getPeriodType())) {
			ATradeApp.appData.setPeriodType(MarketDataHelper.tabCodes[position]);
		} else {
			ATradeApp.dayKLineCache.clear();
			ATradeApp.appData.setPeriodType(MarketDataHelper.tabCodes[position]);
		}
		AppLog.info(AtyTimesharingKLine.TAG,
				(new StringBuilder()).append(MarketDataHelper.tabCodes[position])
						.append("切换当前分时K线选项卡至：")
						.append(ATradeApp.appData.getPeriodType()).toString());
		// Zeroing miCount drops the scroll position saved by ChartScrollListener.
		activity.miCount = 0;
		ATradeApp.appData.setTabIndex(position);
		activity.resetChart();
		(new Thread(new TabSwitchTask(this))).start();
	}
}
