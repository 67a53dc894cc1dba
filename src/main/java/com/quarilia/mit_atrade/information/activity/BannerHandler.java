/*
 * Drives banner auto-scroll. Each message moves the pager to the next item and posts another
 * message 3000 ms later, so the loop runs until stopBannerAutoScroll removes the pending message.
 */
package com.quarilia.mit_atrade.information.activity;

import android.os.Handler;
import android.os.Message;

/** 自定义的轮播handler，每3秒切换到下一页 */
final class BannerHandler extends Handler {
	final AtyInformation informationActivity;

	BannerHandler(AtyInformation informationActivity) {
		this.informationActivity = informationActivity;
	}

	@Override
	public void handleMessage(Message msg) {
		// With one child page there is nothing to scroll to. Returning here posts no further
		// message, which ends the loop.
		if (informationActivity.bannerViewPager.getChildCount() == 1) {
			return;
		}
		informationActivity.bannerIndex = informationActivity.bannerViewPager
				.getCurrentItem();
		// Example: from item 3000 the pager moves to 3001, which ImagePagerAdapter shows as image
		// 3001 % size.
		informationActivity.bannerIndex++;
		informationActivity.bannerViewPager
				.setCurrentItem(informationActivity.bannerIndex);

		Message msgN = informationActivity.bannerHandler.obtainMessage(0);
		sendMessageDelayed(msgN, 3000);
	}
}
