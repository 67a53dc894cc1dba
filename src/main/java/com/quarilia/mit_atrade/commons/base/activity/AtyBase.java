/*
 * Base activity for the app's screens. onCreate gives each activity its own ResponseHandler and
 * passes it to ATradeApp.addActivity, and onResume and onPause report to StatService. One static
 * ConnectivityReceiver is shared by every activity, and its listener is pointed at whichever
 * activity resumed last. The class also offers a cached message dialog, navigation that reports
 * failure instead of throwing, and show and hide helpers for the soft keyboard.
 */
package com.quarilia.mit_atrade.commons.base.activity;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v7.app.AppCompatActivity;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.network.ConnectivityReceiver;
import com.quarilia.mit_atrade.commons.widget.dialog.TranDialog;
import com.tencent.stat.StatService;

@SuppressLint("Registered")
public abstract class AtyBase extends AppCompatActivity {

    public ResponseHandler helper;
    /**
     * Static, so every activity shares one receiver. It is built once, from the application
     * context rather than from any one activity.
     */
    public static ConnectivityReceiver connectivityReceiver;
    protected TranDialog.Builder dialog;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        this.helper = new ResponseHandler();
        ATradeApp.getInstance().addActivity(this);
    }

    @Override
    protected void onResume() {
        super.onResume();
        StatService.onResume(this);

        // The listener is set on every resume, so it always refers to the activity now in front.
        if (connectivityReceiver == null) {
            connectivityReceiver = new ConnectivityReceiver(getApplicationContext());
        }
        connectivityReceiver.setListener(new AtyBaseNetworkListener(this));
        connectivityReceiver.register(this);
    }

    @Override
    protected void onPause() {
        super.onPause();
        StatService.onPause(this);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // This is null only if no activity has resumed yet. Each destroyed activity passes itself
        // to unregister on the shared receiver.
        if (connectivityReceiver != null) {
            connectivityReceiver.unregister(this);
        }
    }

    @SuppressLint("InflateParams")
    public final void showMessageDialog(final Context context, String message) {
        // The builder is made once, from the first context passed in. Later calls reuse it and
        // only reset the title, message and button.
        if (dialog == null) {
            dialog = new TranDialog.Builder(context);
        }
        dialog.setTitle("确认").setMessage(message).setPositiveButton("确定", new MessageDialogClickListener(this, context));
        dialog.create().show();
    }

    public final boolean navigateTo(Class<?> className, boolean isFinish) {
        return launchActivity(className, isFinish);
    }

    /**
     * @param clz      所要跳转的Activity类
     * @param isFinish 关闭自己
     * @Function 启动并跳转到指定的Activity 返回是否存在该Activity
     */
    private boolean launchActivity(Class<?> clz, boolean isFinish) {
        // Stays false when starting fails, for example with ActivityNotFoundException for an
        // undeclared class, and then this activity is not finished either.
        boolean returnValue = false;
        try {
            Intent in = new Intent(this, clz);
            startActivity(in);
            if (isFinish) {
                finish();
            }
            returnValue = true;
        } catch (Exception e) {
            e.printStackTrace();
        }
        return returnValue;
    }

    /**
     * 弹出输入法
     */
    public void showWindowSoftInput(View editText) {
        // 定时器延时打开输入法
        Handler handler = new Handler();
        // new Handler() binds to the calling thread's looper, so the runnable runs on that thread
        // 100 ms later.
        handler.postDelayed(new ShowSoftInputRunnable(this, editText), 100);
    }

    public final void hideKeyboard() {
        // With nothing focused there is no window token to hide from, so the call is skipped.
        if (this.getCurrentFocus() != null) {
            InputMethodManager imm = (InputMethodManager) getSystemService(Context.INPUT_METHOD_SERVICE);
            imm.hideSoftInputFromWindow(this.getCurrentFocus().getWindowToken(), 0);
        }
    }
}
