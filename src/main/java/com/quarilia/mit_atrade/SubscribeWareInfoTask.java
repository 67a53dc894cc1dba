/*
 * Pool task that asks the remote quote service to subscribe. It passes getWareInfo when
 * ATradeApp.subscribedWares is empty and passes the stored subscription string otherwise.
 */
package com.quarilia.mit_atrade;

import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

/**
 * 订阅品种数据任务
 */
final class SubscribeWareInfoTask implements Runnable {

    final BackendServiceConnection connection;

    SubscribeWareInfoTask(BackendServiceConnection backendServiceConnection){
        connection = backendServiceConnection;
    }

    @Override
    public final void run() {
        try {
            AppLog.debug(AtyWelcome.LOG_TAG, "######@@@@@@启动订阅，获取品种信息@@@@@@######");

            // The "".equals form yields false for null, so a null subscribedWares takes the else
            // branch and is passed along unchanged.
            if("".equals(ATradeApp.subscribedWares)){
                connection.welcome.socketService.subscribe("getWareInfo");
            }else{
                connection.welcome.socketService.subscribe(ATradeApp.subscribedWares);
            }
        } catch (RemoteException e) {
            AppLog.error(AtyWelcome.LOG_TAG, "2、行情订阅品种异常========>");
            e.printStackTrace();
        }
    }
}
