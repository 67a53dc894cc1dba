/*
 * Pager listener for the transaction activity that logs each page selection and shows the page
 * helper only for the page at index 4.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.support.v4.view.ViewPager;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

final class TransPageChangeListener implements ViewPager.OnPageChangeListener {
	final OtcAtyFragmentTransaction activity;

	TransPageChangeListener(final OtcAtyFragmentTransaction activity) {
		this.activity = activity;
	}

	@Override
	public final void onPageScrollStateChanged(int state) {

	}

	@Override
	public final void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {

	}

	@Override
	public final void onPageSelected(int position) {
		AppLog.info(
				OtcAtyFragmentTransaction.TAG,
				"OnPageChangeListener position = " + position);
		// The helper is hidden first and shown again only for index 4, so every other page leaves
		// it hidden.
		activity.pageHelper.hide();
		if (position == 4) {
			activity.pageHelper.show();
		}
	}
}
