/*
 * Pager page-change callback that writes the selected index into the owning TWAtyInformation's
 * currentPage and logs each selection; scroll offsets and scroll-state changes are ignored.
 */
package com.quarilia.mit_atrade.trapattern.gxtw;

import android.support.v4.view.ViewPager;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

final class PageChangeListener implements ViewPager.OnPageChangeListener {
	final TWAtyInformation information;
	
	/**
	 * Keeps the activity so that selections update its package-private field directly.
	 */
	PageChangeListener(TWAtyInformation Information){
		information = Information;
	}
	@Override
	public void onPageSelected(int position) {
		// 第5页不记录为当前页
		if (position != 4) {
			information.currentPage = position;
		}
		
		AppLog.info("TWAtyInformation", "OnPageChangeListener position = " + position);
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
		
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
		
	}

}
