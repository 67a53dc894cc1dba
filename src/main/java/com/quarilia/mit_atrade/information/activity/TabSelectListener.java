/*
 * Switches the article list to the selected category. It resets the static paging fields to a
 * first page, requests that category's articles, and scrolls the list back to the top.
 */
package com.quarilia.mit_atrade.information.activity;

import android.widget.ListView;

import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTabInfor;

final class TabSelectListener implements WidgetSlidingTabInfor.OnTabSelectListener {
	final AtyInformation informationActivity;

	TabSelectListener(AtyInformation informationActivity) {
		this.informationActivity = informationActivity;
	}

	@Override
	public void onTabSelected(String name) {
		informationActivity.currentCategory = name;
		informationActivity.startPos = "0";
		informationActivity.queryType = "";
		informationActivity.lastCreateTime = "";

		this.informationActivity.loadArticleList(
				this.informationActivity.currentCategory,
				this.informationActivity.startPos,
				this.informationActivity.queryType,
				this.informationActivity.lastCreateTime);
		// Scrolls right away, but the old rows stay visible until the response arrives, because
		// startPos "0" clears the list only at that point.
		this.informationActivity.listView.getRefreshableView()
				.setSelection(0);
	}
}
