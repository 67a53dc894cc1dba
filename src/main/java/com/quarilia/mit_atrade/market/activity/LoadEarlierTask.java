/*
 * Sends the earlier-page request that ChartScrollListener starts after raising mKlinePage. For
 * period types E, F and G the day request carries a fourth field, activity.mHistoryDays; other
 * types send the minute history request with three fields. mHistoryRequested is set only after a
 * send that does not throw.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;

final class LoadEarlierTask implements Runnable {

	final ChartScrollListener listener;

	LoadEarlierTask(ChartScrollListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			if (listener.activity.iBackService != null) {
				if ("E".equals(ATradeApp.appData.getPeriodType())
						|| "F".equals(ATradeApp.appData.getPeriodType())
						|| "G".equals(ATradeApp.appData.getPeriodType())) {
					// The day message adds ",<mHistoryDays>" after the page. The minute message
					// ends at the page.
					listener.activity.iBackService
							.sendMessage((new StringBuilder(
									"getKLinesDayDetailsDetails"))
									.append(ATradeApp.wareCodeMap
											.get(ATradeApp.appData.getWareId()))
									.append(",")
									.append(ATradeApp.appData.getPeriodType())
									.append(",")
									.append(AtyTimesharingKLine.mKlinePage)
									.append(",")
									.append(listener.activity.mHistoryDays).toString());
				} else {
					listener.activity.iBackService
							.sendMessage((new StringBuilder(
									"getHistoryKLinesMinuteDetailsDetails"))
									.append(ATradeApp.wareCodeMap
											.get(ATradeApp.appData.getWareId()))
									.append(",")
									.append(ATradeApp.appData.getPeriodType())
									.append(",")
									.append(AtyTimesharingKLine.mKlinePage).toString());
				}
				// Once this is true, ChartScrollListener stops starting new earlier-page loads.
				// After a RemoteException it stays false, and the raised page is kept.
				listener.activity.mHistoryRequested = true;
			} else {
				AppLog.info(AtyTimesharingKLine.TAG,
						"iBackService is null .");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
