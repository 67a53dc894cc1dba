/*
 * Base fragment that enforces a session inactivity timeout and loads data when shown. onCreate
 * stamps the last operate time in ATradeApp.appData, and both onCreate and onStart replace the
 * static Timer, task and SessionHandler. Every second SessionTimerTask compares the time since
 * that stamp with the configured timeout; once the timeout is reached it cancels the timer and
 * sends message 90001 to the handler, which sends the user back to login. setUserVisibleHint
 * drives onVisible, which hides the keyboard and calls loadData, and the empty onInvisible hook.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CommonDialog;

import java.util.Map;
import java.util.Timer;
import java.util.TimerTask;

/**
 * 会话Fragment基类
 */
public abstract class SessionFragment extends Fragment {

    private static final String tag = AppLog.makeTag(SessionFragment.class);

    protected boolean visible;
    protected boolean loaded;

    public Context context;
    public ResponseHandler helper;
    /**
     * Static, so all instances share one slot. Each onCreate and onStart replaces them (the old
     * timer is cancelled); onStop of the fragment they report to, or a timeout, cancels them.
     */
    private static Timer timer;
    private static Handler handler;
    private static TimerTask timeoutTask;
    protected CommonDialog.Builder dialog;

    /**
     * Fragment创建，初始化基本数据
     */
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.context = getActivity();
        this.helper = new ResponseHandler();

        /************************** 添加超时功能 ************************/
        handler = new SessionHandler(this);

        // Only onCreate restamps the time, so a fragment restarted through onStart keeps counting
        // from the last recorded operation.
        ATradeApp.appData.setLastOperateTime(System.currentTimeMillis());

        // The old timer is cancelled before it is replaced, or its thread would keep firing
        // against the same shared state.
        Timer oldTimer = timer;
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        timeoutTask = new SessionTimerTask();

        timer = new Timer();
        // The first check comes 1000 ms after scheduling, then one every 1000 ms.
        timer.schedule(timeoutTask, 1000, 1000);
    }

    @Override
    public void onStart() {
        super.onStart();
        // The fragment started last takes the shared timer over, so a timer stopped in onStop
        // (of this screen or of the one below it) runs again and reports to a fragment on screen.
        Timer oldTimer = timer;
        if (oldTimer != null) {
            oldTimer.cancel();
        }
        handler = new SessionHandler(this);
        timeoutTask = new SessionTimerTask();
        timer = new Timer();
        timer.schedule(timeoutTask, 1000, 1000);
    }

    /**
     * 显示、隐藏
     */
    @Override
    public void setUserVisibleHint(boolean isVisibleToUser) {
        super.setUserVisibleHint(isVisibleToUser);
        if (getUserVisibleHint()) {
            visible = true; //标志位，标志当前可见
            // Runs on each switch to visible, so loadData runs every time the page is shown.
            onVisible();
        } else {
            visible = false;
            onInvisible();
        }
    }

    /**
     * 显示
     */
    public void onVisible() {
        // context is null before onCreate. In that case the keyboard step is skipped, but loadData
        // still runs.
        if (context != null) {
            InputMethodManager imm = (InputMethodManager) context.getSystemService(Context.INPUT_METHOD_SERVICE);
            if (imm.isActive() && ((Activity) context).getCurrentFocus() != null) {
                if (((Activity) context).getCurrentFocus().getWindowToken() != null) {
                    imm.hideSoftInputFromWindow(((Activity) context).getCurrentFocus().getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
                }
            }
        }
        loadData(); //加载数据
    }

    /**
     * Empty hook for subclasses, called each time the fragment is hidden.
     */
    public void onInvisible() {
    }

    protected abstract void loadData();

    /**
     * 显示Toast
     */
    public void showMessage(int id) {
        ToastUtil.showToast(getActivity(), id);
    }

    /**
     * 显示Toast
     */
    public void showMessage(String tip) {
        ToastUtil.showToast(getActivity(), tip);
    }

    @Override
    public void onStop() {
        // Only the fragment the shared timer reports to cancels it, so a screen stopped under a
        // newer one leaves that one's timer running. onStart schedules it again.
        if (handler instanceof SessionHandler && ((SessionHandler) handler).fragment == this) {
            if (timeoutTask != null) {
                timeoutTask.cancel();
                timeoutTask = null;
            }
            if (timer != null) {
                timer.cancel();
                timer = null;
            }
        }
        super.onStop();
    }

    @SuppressLint("InflateParams")
    public void showDialog(final Context context, String msg) {
        if (dialog == null) {
            dialog = new CommonDialog.Builder(context);
        }
        // The builder is cached from the first context passed in. Each call resets the message and
        // the positive button.
        dialog.setMessage(msg).setPositiveButton("确定", new SessionDialogClickListener(this));
        dialog.create(Boolean.FALSE).show();
    }

    protected String getErrorMessage(Map<String, Object> message, String resultMsg) {
        // Returns MSG plus a re-login suffix when MSG is non-empty, resultMsg when
        // StringUtil.isEmpty reports it empty, and "" when the map is null or has no MSG. For
        // example, {MSG=A} gives "A,请重新登录".
        String _message = "";
        if (message != null && !message.equals("") && message.get("MSG") != null) {
            if (!StringUtil.isEmpty(message.get("MSG").toString())) {
                _message = message.get("MSG").toString() + ",请重新登录";
            } else {
                _message = resultMsg;
            }
        } else {
            _message = "";
        }
        return _message;
    }

    private final class SessionTimerTask extends TimerTask {
        private SessionTimerTask() {
        }

        /**
         * Runs on the Timer's own thread, not the UI thread, so the logout is handed over through
         * handler.
         */
        @Override
        public final void run() {
            long nowTime = System.currentTimeMillis();/* 更新当前时间 */
            float time = (float) (nowTime - ATradeApp.appData.getLastOperateTime());
            // The timeout is given in minutes and converted to ms. A value of 10 gives 600000, so
            // expiry comes 600 s after the last stamp.
            if (time >= ATradeApp.appData.getTimeoutMinutes() * 60 * 1000) {
                // Task and timer are cancelled before the message is sent, so the timeout is
                // reported once and the ticks stop until onStart schedules again.
                TimerTask task = timeoutTask;
                if (task != null) {
                    task.cancel();
                    timeoutTask = null;
                }
                Timer t = timer;
                if (t != null) {
                    t.cancel();
                    timer = null;
                }

                Message message = new Message();
                // 90001 is the code SessionHandler acts on. The handler was made during a fragment
                // lifecycle call on the UI thread, so handleMessage runs there.
                message.what = 90001;
                handler.sendMessage(message);

            }
        }
    }
}
