package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 描述：异步线程结束后返回消息处理（主线程）
 *
 */
final class LoginHandler extends Handler {

    /**
     * Holds the login activity so each message can be passed to its static handleLoginMessage.
     */
    final AtyLogin loginActivity;

    LoginHandler(AtyLogin atyLogin) {
        loginActivity = atyLogin;
    }

    /**
     * The no-argument Handler binds to the creating thread's Looper, so build this on the main
     * thread for dispatch to run there.
     */
    @Override
    public void handleMessage(Message msg) {
        AtyLogin.handleLoginMessage(loginActivity, msg);
    }
}
