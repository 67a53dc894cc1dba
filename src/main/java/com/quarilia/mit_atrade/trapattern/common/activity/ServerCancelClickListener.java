/*
 * Closes the about page's server-address dialog without saving the typed address; the null check
 * lets a click arrive before any dialog has been created.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.view.View;

/**
 * 描述：服务器地址对话框的取消按钮，关闭对话框，不保存输入的地址
 *
 */
final class ServerCancelClickListener implements View.OnClickListener {

    final AtySet_AboutUs aboutUsActivity;

    ServerCancelClickListener(AtySet_AboutUs atySetAboutUs) {
        aboutUsActivity = atySetAboutUs;
    }

    @Override
    public void onClick(View v) {
        if (aboutUsActivity.serverDialog != null) {
            aboutUsActivity.serverDialog.dismiss();
        }
    }

}
