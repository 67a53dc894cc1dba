/*
 * Hides the fragment's progress bar; refreshList posts it through the bar itself to run one second
 * after each refresh.
 */
package com.quarilia.mit_atrade.market;

import android.view.View;

/**
 * 描述: 隐藏进度条
 */
final class ProgressHideTask implements Runnable {
	/**MarketFragment参数*/
	final MarketFragment fragment;

	/**
	 * 构造方法
	 * @param fragment MarketFragment参数
	 */
	ProgressHideTask(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
        fragment.progressBar.setVisibility(View.GONE);
    }
}
