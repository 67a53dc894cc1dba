package com.quarilia.mit_atrade;

import android.os.Handler;
import android.os.Message;

/**
 * 欢迎页-消息处理
 * 1、handler处理任务结果
 */
final class WelcomeHandler extends Handler {

    final AtyWelcome welcome;

    WelcomeHandler(AtyWelcome atyWelcome){
        welcome = atyWelcome;
    }

    /**
     * Every message, whatever its what code, goes to the activity's handleWelcomeMessage; nothing is
     * filtered here.
     */
    @Override
    public final void handleMessage(Message msg){
        // 任务消息处理
        welcome.handleWelcomeMessage(msg);
    }
}
