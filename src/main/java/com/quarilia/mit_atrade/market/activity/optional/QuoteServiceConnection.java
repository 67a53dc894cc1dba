/*
 * Binding callback for the quote service. On connect it wraps the binder with
 * RemoteServiceStub.asInterface, stores the proxy in the activity's backService field and
 * subscribes through it. On disconnect it clears that field, so callers must check backService for
 * null. A RemoteException from subscribe is logged, and the proxy stays stored.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote.RemoteServiceStub;

final class QuoteServiceConnection implements ServiceConnection {
	final AtyOptionalBase activity;

	QuoteServiceConnection(AtyOptionalBase activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		AppLog.info(AtyOptionalBase.TAG, "后台服务断开");
		this.activity.backService = null;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder binder) {
		AppLog.info(AtyOptionalBase.TAG, "后台服务连接建立");
		this.activity.backService = RemoteServiceStub.asInterface(binder);

		try {
			this.activity.backService.subscribe("");
			return;
		} catch (RemoteException e) {
			AppLog.debug(AtyOptionalBase.TAG, "2、行情订阅品种异常========>");
			e.printStackTrace();
		}
	}
}
