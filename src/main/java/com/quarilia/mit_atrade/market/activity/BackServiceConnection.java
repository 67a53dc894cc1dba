/*
 * Tracks the activity's binding to the background quote service. On connect it stores the proxy in
 * activity.iBackService, resets the chart and starts SubscribeTask on a new thread. On disconnect
 * it nulls the field, so the tasks that check it log and send nothing.
 */
package com.quarilia.mit_atrade.market.activity;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;

final class BackServiceConnection implements ServiceConnection {
	final AtyTimesharingKLine activity;

	BackServiceConnection(AtyTimesharingKLine activity) {
		this.activity = activity;
	}

	@Override
	public final void onServiceDisconnected(ComponentName name) {
		AppLog.info(AtyTimesharingKLine.TAG, "后台服务断开");
		activity.iBackService = null;
	}

	@Override
	public final void onServiceConnected(ComponentName name, IBinder iBinder) {
		AppLog.info(AtyTimesharingKLine.TAG, "后台服务连接建立");
		activity.iBackService = QuoteRemote.RemoteServiceStub.asInterface(iBinder);
		// Blocks the calling thread for 500 ms after the proxy is stored and before the chart
		// reset and subscription start.
		try {
			Thread.currentThread();
			Thread.sleep(500L);
		} catch (InterruptedException e) {
			e.printStackTrace();
		}
		activity.resetChart();
		(new Thread(new SubscribeTask(this))).start();
	}
}
