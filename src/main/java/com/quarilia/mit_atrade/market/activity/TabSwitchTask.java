/*
 * Sends the first data request after a tab switch, reading the tab index that TabSelectListener
 * stored just before starting it. Tab index 0 sends getTimesDealsDetails with the ware code. Other
 * tabs send only when mKlinePage is 1: after clearing ATradeApp.dayKLineCache, period types E, F
 * and G return after the day request, and every other type falls through to the minute request.
 * With iBackService null it only logs, and a RemoteException is only printed.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;

final class TabSwitchTask implements Runnable {

	final TabSelectListener listener;

	TabSwitchTask(TabSelectListener listener) {
		this.listener = listener;
	}

	@Override
	public final void run() {
		try {
			if (listener.activity.iBackService != null) {
				if (ATradeApp.appData.getTabIndex() != 0) {
					// Nothing here resets the page, so a switch made while mKlinePage is above 1
					// only logs the warning and sends no request.
					if (AtyTimesharingKLine.mKlinePage == 1) {
						AppLog.info(
								AtyTimesharingKLine.TAG,
								(new StringBuilder("1425请求订阅K线数据——品种："))
										.append(ATradeApp.wareCodeMap
												.get(ATradeApp.appData.getWareId()))
										.append(",周期类型：")
										.append(ATradeApp.appData.getPeriodType())
										.append(",页码：")
										.append(AtyTimesharingKLine.mKlinePage)
										.toString());
						ATradeApp.dayKLineCache.clear();
						if ("E".equals(ATradeApp.appData.getPeriodType())
								|| "F".equals(ATradeApp.appData.getPeriodType())
								|| "G".equals(ATradeApp.appData.getPeriodType())) {
							// For example, period E gives getKLinesDayDetailsDetails<code>,E,1.
							// The return keeps the minute request below from also being sent.
							listener.activity.iBackService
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
						}
						listener.activity.iBackService
								.sendMessage((new StringBuilder(
										"getKLinesMinuteDetailsDetails"))
										.append(ATradeApp.wareCodeMap
												.get(ATradeApp.appData.getWareId()))
										.append(",")
										.append(ATradeApp.appData.getPeriodType())
										.append(",")
										.append(AtyTimesharingKLine.mKlinePage)
										.toString());
					} else {
						AppLog.warn(
								AtyTimesharingKLine.TAG,
								(new StringBuilder("k线不在第一页时，停止刷新=========>"))
										.append(AtyTimesharingKLine.mKlinePage)
										.toString());
					}
				} else {
					// The time-deals request has no period or page fields.
					listener.activity.iBackService
							.sendMessage((new StringBuilder("getTimesDealsDetails"))
									.append(ATradeApp.wareCodeMap
											.get(ATradeApp.appData.getWareId())).toString());
				}
			} else {
				AppLog.info(AtyTimesharingKLine.TAG,
						"iBackService is null");
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
