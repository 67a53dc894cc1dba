/*
 * Turns pull gestures on the article list into loadArticleList calls. Pull-down resets the static
 * paging fields and fetches a fresh first page of the current category. Pull-up asks for the NEXT
 * page after the creation time of the last loaded article.
 */
package com.quarilia.mit_atrade.information.activity;

import android.widget.ListView;

import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;

final class RefreshListener implements PullToRefreshBase.OnRefreshListener2<ListView> {
	final AtyInformation informationActivity;

	RefreshListener(AtyInformation informationActivity) {
		this.informationActivity = informationActivity;
	}

	/** 下拉：从头重新加载 */
	@Override
	public void onPullDownToRefresh() {
		// "0" makes ArticleListTask replace the list instead of appending to it.
		informationActivity.startPos = "0";
		informationActivity.queryType = "";
		informationActivity.lastCreateTime = "";

		informationActivity.loadArticleList(informationActivity.currentCategory,
				informationActivity.startPos,
				informationActivity.queryType,
				informationActivity.lastCreateTime);
	}

	/** 上拉：从最后一条的创建时间起加载下一页 */
	@Override
	public void onPullUpToRefresh() {
		// The next page is anchored on the last loaded article, so while the list is empty the
		// first page is loaded instead.
		if (informationActivity.articleList != null
				&& informationActivity.articleList.size() > 0) {
			informationActivity.startPos = "";
			informationActivity.queryType = "NEXT";
			// Example: with 20 rows loaded, the CREATE_TIME of row index 19, trimmed, becomes
			// LAST_TIME, and START_POS is sent empty.
			informationActivity.lastCreateTime = informationActivity.articleList
					.get(informationActivity.articleList.size() - 1)
					.get("CREATE_TIME").toString().trim();
			informationActivity.loadArticleList(
					informationActivity.currentCategory,
					informationActivity.startPos,
					informationActivity.queryType,
					informationActivity.lastCreateTime);
		} else {
			onPullDownToRefresh();
		}
	}
}
