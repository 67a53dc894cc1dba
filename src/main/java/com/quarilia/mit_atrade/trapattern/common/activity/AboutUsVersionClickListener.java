/*
 * Counts clicks in the static AtySet_AboutUs.sessionFlag, which is shared by every instance of
 * this listener. Once the count passes eight, it opens the server-parameter dialog and resets the
 * counter.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

final class AboutUsVersionClickListener implements View.OnClickListener {

    final AtySet_AboutUs aboutUsActivity;

    AboutUsVersionClickListener(AtySet_AboutUs atySetAboutUs) {
        aboutUsActivity = atySetAboutUs;
    }

    @Override
    public void onClick(View v) {
        AtySet_AboutUs.sessionFlag++;
        if (AtySet_AboutUs.sessionFlag > 8) {
            AtySet_AboutUs.showServerDialog(aboutUsActivity);// 弹出修改服务器参数对话框
            AtySet_AboutUs.resetSessionFlag();// 重置标记
        }
    }

}
