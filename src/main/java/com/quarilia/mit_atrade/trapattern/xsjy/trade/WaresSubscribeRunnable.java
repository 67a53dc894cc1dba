/*
 * Subscribes the owner's quote service to "getAllWaresMarket", reaching the service through
 * worker.connection.owner.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.RemoteException;

import com.quarilia.mit_atrade.commons.base.log.AppLog;

final class WaresSubscribeRunnable implements Runnable {
	
	final WaresSubscribeWorker worker;

    WaresSubscribeRunnable(WaresSubscribeWorker worker) {
        this.worker = worker;
		}

    @Override
    public final void run() {
    	try {
        	
        	// 开始订阅
    		worker.connection.owner.quoteService.subscribe("getAllWaresMarket");
				} catch (RemoteException e) {
        	// A RemoteException is only logged and printed; nothing retries the subscribe call.
        	AppLog.error(HoldingFragment.TAG, "2、价格波动订阅品种异常========>");
		    e.printStackTrace();
				}
		}
	
}
