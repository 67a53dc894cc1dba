/*
 * Holds the fragment's link to the quote service. On connect it wraps the binder as a QuoteRemote
 * in fragment.quoteRemote and subscribes under "getAllWaresMarket". On disconnect it clears that
 * field, so after a disconnect quoteRemote is null again.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;
import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;

/**
 * 绑定行情服务：连上后订阅全部品种的行情，SOCKET_PUSH_DATA_ACTION 推送随之到达
 * OtcTradeFragment 的接收器（更新所选品种的买卖价和所有持仓的浮动盈亏）。断开时清掉 quoteRemote。
 */
final class QuoteServiceConnection implements ServiceConnection {
    final OtcTradeFragment fragment;

    QuoteServiceConnection(OtcTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onServiceConnected(ComponentName name, IBinder service) {
        AppLog.info(OtcTradeFragment.TAG, "后台服务连接建立");
        fragment.quoteRemote = QuoteRemote.RemoteServiceStub.asInterface(service);
        // asInterface yields null when there is no binder, and then no subscription is attempted.
        if (fragment.quoteRemote == null) {
            return;
        }
        try {
            // A RemoteException here is logged and swallowed, leaving quoteRemote set but with no
            // subscription in place.
            fragment.quoteRemote.subscribe("getAllWaresMarket");
        } catch (RemoteException e) {
            AppLog.error(OtcTradeFragment.TAG, "行情订阅品种异常========>");
            e.printStackTrace();
        }
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        AppLog.info(OtcTradeFragment.TAG, "后台服务断开");
        fragment.quoteRemote = null;
    }
}
