/*
 * Forwards every message to AtyHome.handleHomeMessage. The no-argument Handler constructor binds
 * it to the Looper of the thread that creates it.
 */
package com.quarilia.mit_atrade;

import android.os.Handler;
import android.os.Message;

/** 消息处理器 */
final class HomeHandler extends Handler
{
    final AtyHome home;

    HomeHandler(AtyHome home)
    {
        super();
        this.home = home;
    }

    @Override
    public final void handleMessage(Message msg)
    {
        this.home.handleHomeMessage(msg);
    }
}
