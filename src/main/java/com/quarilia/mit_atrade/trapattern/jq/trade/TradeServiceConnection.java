package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;

/**
 * 绑定行情服务. Sets TradeFragment.tradeService while BackGoService is bound and subscribes the ware
 * on screen, so its depth arrives as SOCKET_PUSH_DATA_ACTION pushes. applyWare subscribes again on
 * each ware change.
 */
final class TradeServiceConnection implements ServiceConnection {
	final TradeFragment fragment;

	TradeServiceConnection(TradeFragment fragment) {
		this.fragment = fragment;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder service) {
		AppLog.info(TradeFragment.logTag, "后台服务连接建立");
		fragment.tradeService = QuoteRemote.RemoteServiceStub.asInterface(service);
		// Before the first ware detail the product is unknown; applyWare subscribes it later.
		if (fragment.productInfo != null) {
			try {
				fragment.tradeService.subscribeWare(fragment.productInfo.get("WAREID"));
			} catch (RemoteException e) {
				AppLog.error(TradeFragment.logTag, "行情订阅品种异常========>");
				e.printStackTrace();
			}
		}
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		AppLog.info(TradeFragment.logTag, "后台服务断开");
		fragment.tradeService = null;
	}
}
