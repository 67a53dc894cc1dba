/*
 * Handles the buttons of the bind-mobile dialog. The positive button opens AtyBindMobile with the
 * account and password from the login form. Any other button only closes the dialog.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;

/**
 * 描述：绑定手机号码对话框按钮处理程序
 *
 */
final class LoginBindMobileListener implements DialogInterface.OnClickListener {

    final AtyLogin loginActivity;

    LoginBindMobileListener(AtyLogin atyLogin) {
        loginActivity = atyLogin;
    }

    @Override
    public void onClick(DialogInterface dialog, int which) {
        if (which == DialogInterface.BUTTON_POSITIVE) {
            dialog.dismiss();
            Intent i = new Intent();
            Bundle bundle = new Bundle();
            // The fields are read when the button is clicked and trimmed, so the extras hold what
            // the form shows at that moment, without surrounding whitespace.
            bundle.putString("tradeid", loginActivity.accountEdit.getText().toString().trim());
            bundle.putString("tradepwd", loginActivity.pswdEdit.getText().toString().trim());
            i.putExtras(bundle);
            i.setClass(loginActivity, AtyBindMobile.class);
            loginActivity.startActivity(i);
        } else {
            dialog.dismiss();
        }
    }

}
