/*
 * Tracks the binding to the remote quote service for its owner fragment. On connect it stores the
 * binder's QuoteRemote interface in owner.quoteService and starts a worker thread; on disconnect
 * it sets that field to null.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;

// 绑定远程行情服务
final class TradeServiceConnection implements ServiceConnection {
	
	final HoldingFragment owner;

    TradeServiceConnection(HoldingFragment owner) {
        this.owner = owner;
	}

    @Override
    public final void onServiceDisconnected (ComponentName name) {
        AppLog.info(HoldingFragment.TAG, "后台服务断开");
        owner.quoteService = null;
    }

    @Override
    public final void onServiceConnected (ComponentName name, IBinder service) {
        AppLog.info(HoldingFragment.TAG, "后台服务连接建立");
        owner.quoteService = QuoteRemote.RemoteServiceStub.asInterface(service);
        // The field is assigned before Thread.start, so the new thread sees it, and the follow-up
        // work runs off the thread that delivers this callback.
        new Thread(new WaresSubscribeWorker(this)).start();
    }
	
}
