/*
 * Links AtyMarket to the quote service. onServiceConnected stores the QuoteRemote in
 * market.pushService and starts ServiceBindTask, which starts MarketSubscribeTask on another
 * thread to request all wares' quotes. onServiceDisconnected clears pushService.
 */
package com.quarilia.mit_atrade.market;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote.RemoteServiceStub;

/**
 * 描述: AtyMarket服务连接类
 */
final class MarketServiceConnection implements ServiceConnection {
	/**AtyMarket参数*/
	final AtyMarket market;

    /**
     * 服务连接类构造
     * @param market AtyMarket参数
     */
    MarketServiceConnection(AtyMarket market) {
        this.market = market;
    }


	/**
	 * Service服务断开连接
	 * @param name 组件名称
	 */
    @Override
    public final void onServiceDisconnected(ComponentName name) {
        AppLog.debug(AtyMarket.LOG_TAG, "后台服务断开");
        market.pushService = null;
    }


    /**
     * onServiceConnected服务连接
     * @param name 组件名称
     * @param service Binder对象
     */
    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
		AppLog.debug(AtyMarket.LOG_TAG, "后台服务连接建立");
        // Assigned before the thread starts, because MarketSubscribeTask reads it without a null
        // check.
        market.pushService = RemoteServiceStub.asInterface(service);
        (new Thread(new ServiceBindTask(this))).start();
    }
}
