/*
 * Asks AtyMarket's pushService, reached through ServiceBindTask and its connection, for all wares'
 * quotes; a RemoteException is logged and its trace printed.
 */
package com.quarilia.mit_atrade.market;

import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

/**
 * 描述:接受市场信息
 */
final class MarketSubscribeTask implements Runnable {

	/**ServiceBindTask服务绑定类参数*/
	final ServiceBindTask parent;

	/**
	 * 构造方法
	 * @param parent 服务绑定
	 */
    MarketSubscribeTask(ServiceBindTask parent) {
        this.parent = parent;
    }


	@Override
	public final void run() {
        try {
            // pushService is expected to be non-null here.
            parent.connection.market.pushService.sendRequest("getAllWaresMarket");
        } catch (RemoteException e) {
        	AppLog.error(AtyMarket.LOG_TAG, "2、价格波动订阅品种异常========>");
            e.printStackTrace();
        }
    }
}
