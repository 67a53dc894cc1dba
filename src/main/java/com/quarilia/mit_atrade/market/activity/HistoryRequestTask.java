/*
 * Sends one history request for the current ware, period type and page through the holder's
 * activity. For period types E, F and G it clears ATradeApp.dayKLineCache and sends the day
 * request; otherwise it sends the minute history request. When iBackService is null it only logs,
 * and a RemoteException is only printed, with mKlinePage left unchanged.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;

final class HistoryRequestTask implements Runnable {
	final AtyTimesharingKLine.KLineRefreshHandler holder;

	HistoryRequestTask(AtyTimesharingKLine.KLineRefreshHandler holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		try {
			if (holder.activity.iBackService != null) {
				if ("E".equals(ATradeApp.appData.getPeriodType())
						|| "F".equals(ATradeApp.appData.getPeriodType())
						|| "G".equals(ATradeApp.appData.getPeriodType())) {
					ATradeApp.dayKLineCache.clear();
					// The text is the request name directly followed by the ware code, then a
					// comma, the period, a comma and the page. For example, period E on page 2
					// gives getKLinesDayDetailsDetails<code>,E,2.
					holder.activity.iBackService
							.sendMessage((new StringBuilder("getKLinesDayDetailsDetails"))
									.append(ATradeApp.wareCodeMap
											.get(ATradeApp.appData.getWareId()))
									.append(",").append(ATradeApp.appData.getPeriodType())
									.append(",").append(AtyTimesharingKLine.mKlinePage)
									.toString());
				} else {
					holder.activity.iBackService
							.sendMessage((new StringBuilder(
									"getHistoryKLinesMinuteDetailsDetails"))
									.append(ATradeApp.wareCodeMap
											.get(ATradeApp.appData.getWareId()))
									.append(",").append(ATradeApp.appData.getPeriodType())
									.append(",").append(AtyTimesharingKLine.mKlinePage)
									.toString());
				}
			} else {
				AppLog.info(AtyTimesharingKLine.TAG,
						"iBackService is null .");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
