/*
 * Keeps the quote service's binder for XsjyAtyGpTrun while BackGoService is bound:
 * onServiceConnected wraps it into activity.tradeService and subscribes the WAREID from the
 * activity's quoteData, and onServiceDisconnected clears the field so later callers see null.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;

/**
 * 绑定行情服务 for the listing screen: keeps tradeService while BackGoService is bound and
 * subscribes the ware of the contract being transferred, whose pushes QuoteReceiver shows.
 */
final class GpTrunServiceConnection implements ServiceConnection {
    final XsjyAtyGpTrun activity;

    GpTrunServiceConnection(XsjyAtyGpTrun activity) {
        this.activity = activity;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        AppLog.info(XsjyAtyGpTrun.TAG, "后台服务连接建立");
        activity.tradeService = QuoteRemote.RemoteServiceStub.asInterface(service);
        Object wareId = activity.quoteData.get("WAREID");
        // Without a WAREID nothing is subscribed, but tradeService is still kept.
        if (wareId != null) {
            try {
                activity.tradeService.subscribeWare(wareId.toString());
            } catch (RemoteException e) {
                AppLog.error(XsjyAtyGpTrun.TAG, "行情订阅品种异常========>");
                e.printStackTrace();
            }
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        AppLog.info(XsjyAtyGpTrun.TAG, "后台服务断开");
        activity.tradeService = null;
    }
}
