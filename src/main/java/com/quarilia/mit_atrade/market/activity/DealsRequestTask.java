/*
 * Sends the deal-details request for the current instrument through the screen's iBackService,
 * building the command from "getDealDetails" plus the code ATradeApp.wareCodeMap holds for the
 * current ware ID.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;

/**
 * 订阅当前品种的成交明细：getDealDetails + 品种代码（板块ID + 品种ID）。
 */
final class DealsRequestTask implements Runnable {

	final AtyTimesharingKLine activity;

	DealsRequestTask(AtyTimesharingKLine activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			if (activity.iBackService != null) {
				activity.iBackService.sendMessage("getDealDetails"
						+ ATradeApp.wareCodeMap.get(ATradeApp.appData.getWareId()));
			} else {
				// With no service yet, nothing is sent and the run only logs.
				AppLog.info(AtyTimesharingKLine.TAG, "iBackService is null .");
			}
		} catch (RemoteException e) {
			// A failed remote call is only printed; the request is not retried.
			e.printStackTrace();
		}
	}
}
