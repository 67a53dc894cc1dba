/*
 * Posted with a delay by MarketFragment; it hands a RefreshSubscribeTask to the shared static
 * executor, so the remote request runs off the handler's thread.
 */
package com.quarilia.mit_atrade.market;

/**
 * 描述: 提交订阅任务
 */
final class MarketRefreshTask implements Runnable {
	/**MarketFragment参数*/
	final MarketFragment fragment;

	/**
	 * 构造方法
	 * @param fragment MarketFragment参数
	 */
	MarketRefreshTask(MarketFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void run() {
		MarketFragment.executor.execute(new RefreshSubscribeTask(this));
	}
}
