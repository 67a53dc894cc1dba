/*
 * Makes the first subscription request once BackServiceConnection has stored the service proxy and
 * reset the chart. Its routing matches the refresh task. Tab index 0 sends getTimesDealsDetails
 * with the ware code. Other tabs send only on page 1: they clear ATradeApp.dayKLineCache and then
 * send the day request for period types E, F and G, or the minute request for the rest. A
 * RemoteException logs a warning and the stack trace, and there is no retry.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;

final class SubscribeTask implements Runnable {
	final BackServiceConnection connection;

	SubscribeTask(BackServiceConnection connection) {
		this.connection = connection;
	}

	@Override
	public final void run() {
		try {
			// The proxy can be nulled again by onServiceDisconnected between the connect and this
			// check, so the check is still needed here.
			if (connection.activity.iBackService != null) {
				if (ATradeApp.appData.getTabIndex() != 0) {
					// If the page is past 1 when the service connects, nothing is subscribed; only
					// the warning is logged.
					if (AtyTimesharingKLine.mKlinePage == 1) {
						AppLog.info(
								AtyTimesharingKLine.TAG,
								"534请求订阅K线数据——品种："
										+ ATradeApp.wareCodeMap
												.get(ATradeApp.appData.getWareId())
										+ ",周期类型："
										+ ATradeApp.appData.getPeriodType() + ",页码："
										+ AtyTimesharingKLine.mKlinePage);
						ATradeApp.dayKLineCache.clear();
						if ("E".equals(ATradeApp.appData.getPeriodType())
								|| "F".equals(ATradeApp.appData.getPeriodType())
								|| "G".equals(ATradeApp.appData.getPeriodType())) {
							// The message is name + ware code + "," + period + "," + page. For
							// example, period G on page 1 gives
							// getKLinesDayDetailsDetails<code>,G,1.
							connection.activity.iBackService
									.sendMessage((new StringBuilder(
											"getKLinesDayDetailsDetails"))
											.append(ATradeApp.wareCodeMap
													.get(ATradeApp.appData.getWareId()))
											.append(",")
											.append(ATradeApp.appData.getPeriodType())
											.append(",")
											.append(AtyTimesharingKLine.mKlinePage)
											.toString());
							return;
						} else {
							connection.activity.iBackService
									.sendMessage((new StringBuilder(
											"getKLinesMinuteDetailsDetails"))
											.append(ATradeApp.wareCodeMap
													.get(ATradeApp.appData.getWareId()))
											.append(",")
											.append(ATradeApp.appData.getPeriodType())
											.append(",")
											.append(AtyTimesharingKLine.mKlinePage)
											.toString());
							return;
						}
					} else {
						AppLog.warn(
								AtyTimesharingKLine.TAG,
								(new StringBuilder("k线不在第一页时，停止刷新=========>"))
										.append(AtyTimesharingKLine.mKlinePage)
										.toString());
					}
				} else {
					// The tab-0 request carries the ware code alone.
					connection.activity.iBackService
							.sendMessage((new StringBuilder("getTimesDealsDetails"))
									.append(ATradeApp.wareCodeMap
											.get(ATradeApp.appData.getWareId())).toString());
				}
			} else {
				AppLog.warn(AtyTimesharingKLine.TAG,
						"iBackService is null .");
			}
		} catch (RemoteException e) {
			AppLog.warn(AtyTimesharingKLine.TAG,
					"2、行情订阅品种异常========>");
			e.printStackTrace();
		}
	}
}
