/*
 * Connects a BuySellFragment to the quote service. On connect, it wraps the binder with
 * QuoteRemote's stub, stores the result in the screen's quoteService and subscribes right away. On
 * disconnect, it sets quoteService to null, so later users of the field see no service.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;

final class BackgroundServiceConnection implements ServiceConnection {
    final BuySellFragment screen;

    BackgroundServiceConnection(BuySellFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onServiceDisconnected(ComponentName name) {
        AppLog.info(BuySellFragment.TAG, "后台服务断开");
        this.screen.quoteService = null;
    }

    @Override
    public void onServiceConnected(ComponentName name, IBinder service) {
        AppLog.info(BuySellFragment.TAG, "后台服务连接建立");
        this.screen.quoteService = QuoteRemote.RemoteServiceStub.asInterface(service);
        // 订阅品种
        try {
            // The subscription runs only after quoteService is assigned. A RemoteException here is
            // logged and the stored service is kept.
            this.screen.quoteService.subscribe("");
        } catch (RemoteException e) {
            AppLog.error(BuySellFragment.TAG, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }
}
