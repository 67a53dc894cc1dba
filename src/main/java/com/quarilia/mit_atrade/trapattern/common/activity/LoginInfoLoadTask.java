/*
 * Runs on a worker thread to report loginActivity.deviceInfo through CommonAdapter. It then posts
 * the result map to the activity's handler as message what 2.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Message;

import com.quarilia.mit_atrade.adapter.CommonAdapter;

import java.util.HashMap;
import java.util.Map;

final class LoginInfoLoadTask implements Runnable {

    final AtyLogin loginActivity;

    LoginInfoLoadTask(AtyLogin atyLogin) {
        loginActivity = atyLogin;
    }

    @Override
    public void run() {
        Message msg = loginActivity.handler.obtainMessage(2);
        Map<String, Object> resultMap = new HashMap<String, Object>();
        CommonAdapter commonAdapter = new CommonAdapter();
        try {
            resultMap = commonAdapter.reportDeviceInfo(loginActivity.deviceInfo);
        } catch (Exception exc) {
            exc.printStackTrace();
        }
        msg.obj = resultMap;
        msg.sendToTarget();
    }

}
