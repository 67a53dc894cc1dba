package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Handler;
import android.os.Message;

/**
 * 描述：异步线程结束后返回消息处理（主线程）
 *
 */
final class SignUpHandler extends Handler {

    /**
     * Holds the sign-up activity so each message can be passed to its handleCheckCodeMessage.
     */
    final AtySignUp signUpActivity;

    SignUpHandler(AtySignUp atySignUp) {
        signUpActivity = atySignUp;
    }

    @Override
    public void handleMessage(Message msg) {
        signUpActivity.handleCheckCodeMessage(msg);
    }

}
