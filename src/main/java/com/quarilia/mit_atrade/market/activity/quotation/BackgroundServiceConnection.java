/*
 * Binds the quotation screens to the background quote service. On connect it stores the remote
 * interface in the activity's backService and subscribes; on disconnect it clears that field so
 * callers see null.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;

/**
 * 后台服务连接类
 */
final class BackgroundServiceConnection implements ServiceConnection {

    final AtyQuotationBase activity;

    BackgroundServiceConnection(AtyQuotationBase activity) {
        this.activity = activity;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLog.info(AtyQuotationBase.logTag, "后台服务断开");
        activity.backService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name,
                                   IBinder service) {
        AppLog.info(AtyQuotationBase.logTag, "后台服务连接建立");
        // asInterface wraps the raw binder as the remote quote interface. A failed subscribe is
        // only logged, and backService stays set.
        activity.backService = QuoteRemote.RemoteServiceStub.asInterface(service);
        try {
            activity.backService.subscribe("");
        } catch (RemoteException e) {
            AppLog.debug(AtyQuotationBase.logTag, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }

}
