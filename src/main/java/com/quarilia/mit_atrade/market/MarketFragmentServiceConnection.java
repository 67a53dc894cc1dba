/*
 * Links MarketFragment to the quote service. On connect, the binder is wrapped as a QuoteRemote in
 * fragment.pushService, and a new thread requests every ware's quotes. On disconnect, the
 * reference is cleared.
 */
package com.quarilia.mit_atrade.market;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote.RemoteServiceStub;

/**
 * 描述: MarketFragment服务连接类
 */
final class MarketFragmentServiceConnection implements ServiceConnection {
	/**MarketFragment参数*/
	final MarketFragment fragment;

	/**
	 * 构造方法
	 * @param fragment MarketFragment参数
	 */
    MarketFragmentServiceConnection(MarketFragment fragment) {
        this.fragment = fragment;
    }

	@Override
	public final void onServiceDisconnected(ComponentName componentName) {
		AppLog.debug(MarketFragment.TAG, "后台服务断开");
        // After a disconnect pushService is null, and RefreshSubscribeTask checks for that before
        // sending.
        fragment.pushService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
		AppLog.debug(MarketFragment.TAG, "后台服务连接建立");
        // The field is assigned before the thread starts, because MarketFragmentSubscribeTask uses
        // it without a null check.
        fragment.pushService = RemoteServiceStub.asInterface(service);
        (new Thread(new MarketFragmentSubscribeTask(this))).start();
    }
}
