/*
 * Sends one refresh request for the current tab and page to the background service. Tab index 0
 * gets getTimesDealsDetails with the ware code only. Other tabs refresh only while mKlinePage is
 * 1: it clears ATradeApp.dayKLineCache, then sends the day request for period types E, F and G and
 * the minute request otherwise. Nothing is sent when iBackService is null or a later page is
 * shown, and a RemoteException is only printed.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;

final class RefreshTask implements Runnable {
	final AtyTimesharingKLine activity;

	RefreshTask(AtyTimesharingKLine activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		try {
			if (activity.iBackService != null) {
				// Tab index 0 takes the bottom branch, whose message has no period or page fields.
				if (ATradeApp.appData.getTabIndex() != 0) {
					// On any page past 1 a refresh only logs the warning, so the history pages
					// shown are not replaced by page-1 data.
					if (AtyTimesharingKLine.mKlinePage == 1) {
						AppLog.info(
								AtyTimesharingKLine.TAG,
								(new StringBuilder("1872请求订阅K线数据——品种："))
										.append(ATradeApp.wareCodeMap
												.get(ATradeApp.appData.getWareId()))
										.append(",周期类型：")
										.append(ATradeApp.appData.getPeriodType())
										.append(",页码：")
										.append(AtyTimesharingKLine.mKlinePage)
										.toString());
						// The cache is cleared before both the day and the minute request, not
						// only the day one.
						ATradeApp.dayKLineCache.clear();
						if ("E".equals(ATradeApp.appData.getPeriodType())
								|| "F".equals(ATradeApp.appData.getPeriodType())
								|| "G".equals(ATradeApp.appData.getPeriodType())) {
							// For example, period F on page 1 yields
							// getKLinesDayDetailsDetails<code>,F,1, with no comma between the name
							// and the code.
							activity.iBackService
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
							activity.iBackService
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
					activity.iBackService
							.sendMessage((new StringBuilder("getTimesDealsDetails"))
									.append(ATradeApp.wareCodeMap
											.get(ATradeApp.appData.getWareId())).toString());
				}
			} else {
				AppLog.warn(
						AtyTimesharingKLine.TAG,
						(new StringBuilder("1732订阅服务没初始化===")).append(
								String.valueOf(activity.iBackService)).toString());
			}
		} catch (RemoteException e) {
			e.printStackTrace();
		}
	}
}
