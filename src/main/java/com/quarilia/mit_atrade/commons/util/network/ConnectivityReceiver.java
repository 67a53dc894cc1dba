/*
 * Keeps track of whether the device has a network connection and tells a listener when that state
 * changes. The constructor and register() read the active network from ConnectivityManager, and
 * onReceive flips the state from the connectivity broadcast's no-connectivity extra. Callbacks
 * fire only on a transition, so set the listener before register(), and call unregister() with the
 * same context afterwards.
 */
package com.quarilia.mit_atrade.commons.util.network;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

/**
 * 网络连接状态监听
 * 
 */
public class ConnectivityReceiver extends BroadcastReceiver {
	
	private static final String logTag = AppLog.makeTag(ConnectivityManager.class);

    public interface ConnectivityListener {
        void onDisconnected();
        void onConnected();
    }

    /**
     * connected holds the last state seen, so a repeated broadcast with the same state does not
     * call the listener again.
     */
    private final ConnectivityManager connectivityManager;
    private boolean connected = false;
    private ConnectivityListener listener;

    public ConnectivityReceiver(Context context) {
        connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // No listener is set yet, so this only seeds connected and sends no callback.
        updateConnectionState();
    }

    public final void register(Context context) {
        IntentFilter filter = new IntentFilter();
        filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        context.registerReceiver(this, filter);
        // This catches any change that happened between construction and registration.
        updateConnectionState();
    }

    public final void unregister(Context context) {
    	AppLog.debug(logTag, "context=====>" + context);
        // Android throws IllegalArgumentException if this receiver is not registered with that
        // context.
        context.unregisterReceiver(this);
    }

    private void updateConnectionState() {
        NetworkInfo networkInfo = connectivityManager.getActiveNetworkInfo();
        if (networkInfo != null && networkInfo.getState() == NetworkInfo.State.CONNECTED) {
            if (!connected) {
                connected = true;
                if (listener != null) {
                    listener.onConnected();
                }
            }
        } else {
            if (connected) {
                connected = false;
                if (listener != null) {
                    listener.onDisconnected();
                }
            }
        }
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        // Only the no-connectivity extra is used here; the active network is not queried again,
        // and an intent without the extra counts as connected.
        if (connected && intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
            connected = false;
            if (listener != null) {
                listener.onDisconnected();
            }
        } else {
            if (!connected && !intent.getBooleanExtra(ConnectivityManager.EXTRA_NO_CONNECTIVITY, false)) {
                connected = true;
                if (listener != null) {
                    listener.onConnected();
                }
            }
        }
    }

    public final void setListener(ConnectivityListener listener) {
        this.listener = listener;
    }
}
