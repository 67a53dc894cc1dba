/*
 * Connectivity callbacks for AtyBase: a disconnect is only logged, while a reconnect logs and
 * reruns the activity's onResume, which reports to StatService and sets and registers a fresh
 * listener.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.util.Log;

import com.quarilia.mit_atrade.commons.util.network.ConnectivityReceiver;

final class AtyBaseNetworkListener implements ConnectivityReceiver.ConnectivityListener {
    final AtyBase atyBase;

    AtyBaseNetworkListener(AtyBase atyBase) {
        this.atyBase = atyBase;
    }

    @Override
    public final void onDisconnected() {
        Log.i("AtyBase", "======>已断开与互联网的连接");
    }

    @Override
    public final void onConnected() {
        Log.i("AtyBase", "======>网络恢复正常啦");
        atyBase.onResume();
    }
}
