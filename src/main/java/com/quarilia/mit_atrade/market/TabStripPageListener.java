/*
 * Page listener for the board tab strip that only records the selected page index; scroll offsets
 * and scroll-state changes are ignored.
 */
package com.quarilia.mit_atrade.market;

import android.support.v4.view.ViewPager;

import com.quarilia.mit_atrade.ATradeApp;

/**
 * 描述:板块标签页切换监听，记下当前板块页（ATradeApp.marketPageIndex），再进入多板块行情时回到该页
 */
final class TabStripPageListener implements ViewPager.OnPageChangeListener {

	/**AtyManyMarket参数*/
	final AtyManyMarket market;

	TabStripPageListener(AtyManyMarket market) {
		this.market = market;
	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
	}

	@Override
	public final void onPageSelected(int position) {
		// Kept in a static app-wide field, so the index outlives this listener and its activity.
		ATradeApp.marketPageIndex = position;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {
	}
}
