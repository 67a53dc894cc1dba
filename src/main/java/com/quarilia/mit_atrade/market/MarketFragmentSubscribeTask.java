/*
 * Sends the getAllWaresMarket request through the fragment's pushService on whichever thread runs
 * it; a RemoteException is logged and printed, not rethrown.
 */
package com.quarilia.mit_atrade.market;

import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

/**
 * 描述:接受市场信息
 */
final class MarketFragmentSubscribeTask implements Runnable {
	/**MarketServiceConnection2接受市场信息*/
	final MarketFragmentServiceConnection connection;

	/**
	 * 构造方法
	 * @param connection MarketServiceConnection2监听绑定
	 */
    MarketFragmentSubscribeTask(MarketFragmentServiceConnection connection) {
        this.connection = connection;
    }

	@Override
	public final void run() {
        try {
            // No null check here; this task runs only after onServiceConnected has set
            // pushService.
            connection.fragment.pushService.sendRequest("getAllWaresMarket");
        } catch (RemoteException e) {
        	AppLog.error(MarketFragment.TAG, "2、价格波动订阅品种异常========>");
            e.printStackTrace();
        }
	}
}
