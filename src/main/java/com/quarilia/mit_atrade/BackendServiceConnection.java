/*
 * Receives the bind result for the background quote service and keeps its remote interface in the
 * welcome activity's socketService field, which is cleared to null on disconnect. On connect it
 * pauses 200 ms on the calling thread, queues SubscribeWareInfoTask on the shared thread pool, and
 * then posts DelayedSubscribeTask through the welcome handler so that initApp runs 1500 ms later.
 */
package com.quarilia.mit_atrade;

import android.content.ComponentName;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.thread.ThreadPoolManager;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;

/**
 * 后台服务连接
 */
final class BackendServiceConnection implements ServiceConnection {

    final AtyWelcome welcome;

    BackendServiceConnection(AtyWelcome atyWelcome){
        welcome = atyWelcome;
    }

    @Override
    public final void onServiceDisconnected(ComponentName name) {
        AppLog.debug(AtyWelcome.LOG_TAG, "后台服务断开");
        welcome.socketService = null;
    }

    @Override
    public final void onServiceConnected(ComponentName name,
                                           IBinder binder) {
        AppLog.debug(AtyWelcome.LOG_TAG, "后台服务连接建立");
        // This is set before the subscribe task is queued, because that task calls the service
        // through this field.
        welcome.socketService = QuoteRemote.RemoteServiceStub.asInterface(binder);
        try {
            // If this sleep is interrupted, the exception is only printed and setup goes on.
            Thread.sleep(200);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
            /* 订阅品种信息 */
        ThreadPoolManager.getInstance().execute(new SubscribeWareInfoTask(this));

            /* 延迟执行后续任务 */
        welcome.handler.postDelayed(new DelayedSubscribeTask(this), 1500);
    }
}
