/*
 * Runs on a Timer thread and scans the shared quoteData's per-code update times. For each code
 * whose last update is more than 1000 ms old, it posts message 11002 with that code to the
 * activity's handler. quoteData is locked while its map is read.
 */
package com.quarilia.mit_atrade.market.activity.quotation;

import android.os.Message;

import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;

import java.util.Iterator;
import java.util.Map;
import java.util.TimerTask;

/**
 * 过时行情检查任务
 */
final class StaleQuoteChecker extends TimerTask {
    final AtyQuotationBase activity;

    StaleQuoteChecker(AtyQuotationBase activity) {
        this.activity = activity;
    }

    @Override
    public final void run() {
        if(AtyQuotationBase.quoteData != null) {
            synchronized (AtyQuotationBase.quoteData) {
                try {
                    Map<String, Long> optionCodeArray =
                            AtyQuotationBase.quoteData.getUpdateTimes();
                    if (!MapUtil.isEmpty(optionCodeArray)) {
                        Iterator<String> iteratorOptionCode =
                                optionCodeArray.keySet().iterator();
                        while (iteratorOptionCode.hasNext()) {
                            String optionCode = iteratorOptionCode.next();
                            Long updateTime = optionCodeArray.get(optionCode);
                            // For example, an update at 5000 ms checked at 6200 ms is 1200 ms old
                            // and gets reported; at exactly 1000 ms it does not. A code that stays
                            // in the map and stays old is reported again on each run.
                            if (((System.currentTimeMillis()) - (updateTime.longValue())) > 1000) {
                                Message msg = activity.handler.obtainMessage(11002);
                                msg.obj = optionCode;
                                msg.sendToTarget();
                            }
                        }
                    }
                } catch (Exception ex) {
                    // Catching here keeps an exception from leaving run, which would end the
                    // Timer's thread and stop all later checks.
                    AppLog.info(AtyQuotationBase.logTag, "3、同步数据出现异常=========>");
                    ex.printStackTrace();
                }
            }
        } else {
            AppLog.debug(AtyQuotationBase.logTag, "3、数据还没准备好=======>"
                    +AtyQuotationBase.quoteData);
        }
    }

}
