/*
 * Timer task that scans the static marketData update times while locked on that object. For each
 * code last updated more than one second ago, it posts message 11002 with that code to the
 * activity's handler. When marketData is null, it only logs.
 */
package com.quarilia.mit_atrade.market.activity.optional;

import android.os.Message;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;

import java.util.Map;
import java.util.TimerTask;

final class QuoteSyncTask extends TimerTask{
	final AtyOptionalBase activity;

	QuoteSyncTask (AtyOptionalBase activity) {
		this.activity = activity;
	}

	@Override
	public final void run() {
		if (AtyOptionalBase.marketData != null) {
			synchronized (AtyOptionalBase.marketData) {
				Map<String, Long> updateTimes;
				try {
					updateTimes = AtyOptionalBase.marketData.getUpdateTimes();
					if (!MapUtil.isEmpty(updateTimes)) {
						for (String code : updateTimes.keySet()) {
							Long updateTime = updateTimes.get(code);
							// For example, an entry stamped 1500 ms ago gives 1500 > 1000 and is
							// posted; one stamped 800 ms ago is left alone.
							if (System.currentTimeMillis() - updateTime.longValue() > 1000L) {
								Message message = this.activity.handler.obtainMessage(11002);
								message.obj = code;
								message.sendToTarget();
							}
						}
					}
				} catch (Exception e) {
					AppLog.info(AtyOptionalBase.TAG, "3、同步数据出现异常=========>");
					e.printStackTrace();
				}
			}
		} else {
			AppLog.debug(AtyOptionalBase.TAG, "3、数据还没准备好=======>" + AtyOptionalBase.marketData);
		}
	}
}
