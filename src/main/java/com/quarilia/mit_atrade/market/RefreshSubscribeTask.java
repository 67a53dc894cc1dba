/*
 * Runs on MarketFragment's executor and asks the fragment's pushService for every ware's quotes.
 */
package com.quarilia.mit_atrade.market;

import android.os.RemoteException;

/**
 * 描述:接受市场信息(刷新时调用)
 */
final class RefreshSubscribeTask implements Runnable {
	/**MarketRefreshTask刷新获取品种信息*/
	final MarketRefreshTask parent;

	/**
	 * 构造方法
	 * @param parent MarketRefreshTask参数
	 */
    RefreshSubscribeTask(MarketRefreshTask parent) {
        this.parent = parent;
    }

	@Override
	public final void run() {
    	// Skipped while pushService is null, as before the service connects or after it
    	// disconnects; a RemoteException only has its trace printed.
    	if (parent.fragment.pushService != null) {
    		try {
    			parent.fragment.pushService.sendRequest("getAllWaresMarket");
    		} catch (RemoteException e) {
    			e.printStackTrace();
    		}
    	}
	}
}
