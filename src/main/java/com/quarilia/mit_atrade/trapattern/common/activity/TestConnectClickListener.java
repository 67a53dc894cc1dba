/*
 * Drives the server settings dialog on the about-us screen with one button whose current label
 * chooses the action. While it reads 测试连接, an empty ip or port clears the saved server settings
 * and closes the dialog, and filled fields start an asynchronous ServerCheckThread. Otherwise the
 * saved settings are replaced by the entered server, or only cleared if a field is empty, and the
 * dialog is closed.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.SystemClock;
import android.view.View;

final class TestConnectClickListener implements View.OnClickListener {

    final AtySet_AboutUs aboutUsActivity;

    TestConnectClickListener(AtySet_AboutUs atySetAboutUs) {
        aboutUsActivity = atySetAboutUs;
    }

    @Override
    public void onClick(View v) {
        String ip = aboutUsActivity.ipEdit.getText().toString();
        String port = aboutUsActivity.portEdit.getText().toString();
        if (aboutUsActivity.testButton.getText().equals("测试连接")) {
            if (ip.equals("") || port.equals("")) {
                aboutUsActivity.preferenceStore.clear();
                AtySet_AboutUs.showToast(aboutUsActivity, "网络参数配置已清空！");
                if (aboutUsActivity.serverDialog != null) {
                    aboutUsActivity.serverDialog.dismiss();
                }
            } else {
                // The target is stored as host:port before the thread starts, so the check can
                // read it from the activity.
                aboutUsActivity.pendingServer = ip + ":" + port;

                // elapsedRealtime is a monotonic clock, so the saved start time is not affected by
                // changes to the wall clock.
                aboutUsActivity.startTime = SystemClock.elapsedRealtime();

                // 开始异步线程测试连接
                aboutUsActivity.new ServerCheckThread().start();
            }
        } else {
            aboutUsActivity.preferenceStore.clear();
            if (!ip.equals("") && !port.equals("")) {
                aboutUsActivity.preferenceStore.add("Server=http://" + ip + ":" + port);
                AtySet_AboutUs.setServerUrl(ip + ":" + port);
            }
            if (aboutUsActivity.serverDialog != null) {
                aboutUsActivity.serverDialog.dismiss();
            }
        }
    }

}
