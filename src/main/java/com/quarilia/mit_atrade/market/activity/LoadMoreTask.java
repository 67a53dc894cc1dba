/*
 * Moves to the next history page and requests minute K-lines for it. mKlinePage is raised first,
 * then stepped back in every case where nothing is sent: no index entry for the ware code, a page
 * past the limit, period type E, F or G, or a RemoteException. With iBackService null, the page is
 * left untouched.
 */
package com.quarilia.mit_atrade.market.activity;

import android.os.RemoteException;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;

/**
 * 翻到下一页并请求历史分钟K线数据
 */
final class LoadMoreTask implements Runnable {

	final AtyTimesharingKLine.KLineRefreshHandler holder;

	LoadMoreTask(AtyTimesharingKLine.KLineRefreshHandler holder) {
		this.holder = holder;
	}

	@Override
	public final void run() {
		try {
			if (holder.activity.iBackService != null) {
				// The page is advanced before the checks. With no tradeDayIndexMap entry, or a
				// page past index + 2, it is stepped back and nothing is sent.
				AtyTimesharingKLine.mKlinePage++;
				if (ATradeApp.tradeDayIndexes
						.containsKey(ATradeApp.wareCodeMap.get(ATradeApp.appData
								.getWareId()))) {
					// The limit is the tradeDayIndexes value plus 2. For example, a value of 4
					// gives 6.0, so moving from page 6 to 7 fails the check and returns to 6.
					float maxPage = Float.valueOf(
							ATradeApp.tradeDayIndexes
									.get(ATradeApp.wareCodeMap.get(ATradeApp.appData
											.getWareId()))) + 2.0F;
					if ((float) AtyTimesharingKLine.mKlinePage <= maxPage) {
						if ("E".equals(ATradeApp.appData.getPeriodType())
								|| "F".equals(ATradeApp.appData.getPeriodType())
								|| "G".equals(ATradeApp.appData.getPeriodType())) {
							// Day-based periods are not paged here. The raised page is undone and
							// no message is sent.
							AtyTimesharingKLine.mKlinePage--;
						} else {
							holder.activity.iBackService
									.sendMessage((new StringBuilder(
											"getHistoryKLinesMinuteDetailsDetails"))
											.append(ATradeApp.wareCodeMap
													.get(ATradeApp.appData.getWareId()))
											.append(",")
											.append(ATradeApp.appData.getPeriodType())
											.append(",")
											.append(AtyTimesharingKLine.mKlinePage)
											.toString());
						}
					} else {
						AppLog.debug(AtyTimesharingKLine.TAG,
								(new StringBuilder("当前请求页码"))
										.append(AtyTimesharingKLine.mKlinePage)
										.append("超出品种交易日索引")
										.append(maxPage)
										.toString());
						AtyTimesharingKLine.mKlinePage--;
					}
				} else {
					AtyTimesharingKLine.mKlinePage--;
				}
			} else {
				AppLog.info(AtyTimesharingKLine.TAG,
						"iBackService is null .");
			}
		} catch (RemoteException e) {
			// A failed send also undoes the increment, so the page only stays raised after a
			// successful request.
			AtyTimesharingKLine.mKlinePage--;
			e.printStackTrace();
		}
	}
}
