/*
 * Asks the server from a worker thread whether a newer version exists, sending the update type
 * from resources and currentVersion. The outcome goes to updateHandler as message what 123456.
 * arg1 is 0 when STATE is "0" and 1 for any other state, an empty or null result, or an exception.
 * obj holds the update flag alone, the joined update details, a server message, or an exception
 * message.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 描述：版本检测任务（异步线程）
 *
 */
final class VersionCheckTask implements Runnable {

    final AtySet setActivity;

    VersionCheckTask(AtySet atySet) {
        setActivity = atySet;
    }

    @Override
    public void run() {
        Message msg = setActivity.updateHandler.obtainMessage(123456);
        CommonAdapter commonAdapter = new CommonAdapter();
        Map<String, String> dataMap = new HashMap<String, String>();
        dataMap.put("TYPE", setActivity.getResources().getString(R.string.update_market));
        dataMap.put("VERSION", setActivity.currentVersion);
        try {
            Map<String, Object> resultMap = commonAdapter.sendRequest(dataMap);
            AppLog.info(AtySet.TAG, "1、版本检测返回=====>" + resultMap);
            if (resultMap != null && resultMap.size() > 0) {
                // STATE is expected to be present. A missing key makes toString throw a
                // NullPointerException, which the catch below turns into arg1 1.
                if ("0".equals(resultMap.get("STATE").toString())) {
                    msg.arg1 = 0;
                    if ("A".equals(resultMap.get("UPDATEFLG").toString())) {
                        // Flag "A" is sent alone. Any other flag sends five comma-joined fields in
                        // the order flag, update log, current version, release date, download url.
                        msg.obj = resultMap.get("UPDATEFLG").toString();
                    } else {
                        msg.obj = resultMap.get("UPDATEFLG").toString() + "," + resultMap.get("UPDATELOG").toString()
                                + "," + resultMap.get("CURVER").toString() + "," + resultMap.get("RELEASEDATE").toString()
                                + "," + resultMap.get("DOWNURL").toString();
                    }
                } else {
                    msg.arg1 = 1;
                    // When the server gives no MSG value, obj stays null and arg1 alone reports
                    // the failure.
                    if (resultMap.containsKey("MSG") && resultMap.get("MSG") != null) {
                        msg.obj = resultMap.get("MSG");
                    }
                }
            } else {
                msg.arg1 = 1;
            }
        } catch (Exception exc) {
            msg.arg1 = 1;
            msg.obj = exc.getMessage();
            exc.printStackTrace();
        }
        msg.sendToTarget();
    }

}
