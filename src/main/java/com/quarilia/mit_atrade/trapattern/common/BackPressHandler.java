/*
 * Turns the back key on the bottom-menu main screens into a two-press exit, keeping the time of
 * the last press in one static field shared by every caller.
 */
package com.quarilia.mit_atrade.trapattern.common;

import android.app.Activity;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;

/**
 * 底部菜单各主界面（行情表、自选）的返回键：2 秒内连按两次退出程序，第一次只提示。
 */
public final class BackPressHandler {

    /** 两次返回键的最大间隔（毫秒） */
    static final long EXIT_INTERVAL = 2000L;

    /** 上一次按返回键的时间 */
    private static long lastPressTime;

    private BackPressHandler() {
    }

    public static void handle(Activity activity) {
        long now = System.currentTimeMillis();
        // lastPressTime starts at 0, so the first press always shows the toast; a press 1500 ms
        // after it exits, while one 2001 ms after it only toasts again and restarts the window.
        if (now - lastPressTime > EXIT_INTERVAL) {
            lastPressTime = now;
            ToastUtil.showToast(activity, "再按一次退出程序");
            return;
        }
        // Reset so that, if the app keeps running after exit(), the next press starts a fresh
        // two-press cycle.
        lastPressTime = 0;
        ATradeApp.getInstance().exit();
    }
}
