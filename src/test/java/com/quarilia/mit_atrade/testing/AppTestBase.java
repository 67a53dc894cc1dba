package com.quarilia.mit_atrade.testing;

import android.app.Activity;
import android.app.Dialog;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.AtyWelcome;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.sxjl.xsjy.fts.R;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import apphost.Device;
import stubserver.StubServer;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;

/**
 * Base of the app's tests: one replacement server for the whole run, a fresh device per test, the
 * app started from AtyWelcome, and small steps a user takes (type, tap, log in).
 */
@RunWith(RobolectricTestRunner.class)
public abstract class AppTestBase {

    protected static StubServer server;
    protected Device device;

    @Before
    public void setUpDevice() throws Exception {
        if (server == null) {
            server = StubServer.start();
        }
        for (AccountType type : AccountType.values()) {
            ATradeApp.appData.getAccount(type).logout();
        }
        ATradeApp.accountType = AccountType.JQ;
        // The addresses the start-up probe finds (R.array.server, R.array.ts_server), so that a
        // screen opened directly talks to the replacement server as after a start.
        ATradeApp.serverUrl = "http://127.0.0.1:" + StubServer.HTTP_PORT;
        ATradeApp.marketHost = "127.0.0.1:" + StubServer.QUOTE_PORT;
        device = new Device(new File("target/test-screens"));
    }

    @After
    public void tearDownDevice() {
        device.close();
    }

    /** Starts the app from its launcher and waits for the home screen. */
    protected AtyHome startApp() throws Exception {
        Activity home = startAppToFirstPage();
        if (!(home instanceof AtyHome)) {
            fail("start-up did not reach AtyHome: " + home);
        }
        return (AtyHome) home;
    }

    /**
     * Starts the app from its launcher and returns the first page of the current trade mode,
     * agreeing to the user agreement if the start shows it.
     */
    protected Activity startAppToFirstPage() throws Exception {
        Activity welcome = device.launch(AtyWelcome.class);
        long end = System.currentTimeMillis() + 20000;
        while (System.currentTimeMillis() < end) {
            Activity next = device.waitForNext(welcome, 100);
            if (next != null) {
                return next;
            }
            Dialog dialog = Device.showingDialog();
            if (dialog != null && dialog.findViewById(R.id.dialog_positive) != null
                    && dialog.findViewById(R.id.dialog_positive).getVisibility() == View.VISIBLE) {
                click(dialog.findViewById(R.id.dialog_positive));
            }
        }
        fail("start-up stayed on AtyWelcome: " + texts(welcome));
        return null;
    }

    /** Opens the login screen as the app does (tab or menu without a login) and logs in. */
    protected Activity login(Activity from, String id, String password) throws Exception {
        AtyLogin login = device.launch(AtyLogin.class);
        type(login, R.id.trade_edit_login_account, id);
        type(login, R.id.trade_edit_login_pswd, password);
        type(login, R.id.trade_edit_login_check_code, server.latestCaptcha());
        click(login.findViewById(R.id.trade_btn_login));
        Activity next = device.waitForNext(login, 15000);
        assertNotNull("login did not open a screen: " + ShadowToast.getTextOfLatestToast(), next);
        return next;
    }

    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected void click(View view) {
        assertNotNull("no view to click", view);
        view.performClick();
        device.idle(300);
    }

    /**
     * A finger drag on a pull-to-refresh list: down (pull down to reload) or up (pull up for more);
     * the looper then runs as after a tap.
     */
    protected void pull(View list, boolean down) {
        long t = SystemClock.uptimeMillis();
        float from = list.getHeight() / 2f;
        float step = down ? 40 : -40;
        float[] ys = {from, from + step, from + 10 * step, from + 10 * step};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < ys.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 50, actions[i], list.getWidth() / 2f, ys[i], 0);
            list.dispatchTouchEvent(event);
            event.recycle();
        }
        device.idle(300);
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** The visible texts of the activity and of a showing dialog. */
    protected static List<String> texts(Activity activity) {
        List<String> texts = new ArrayList<>();
        Device.collectTexts(activity.getWindow().getDecorView(), texts);
        Dialog dialog = Device.showingDialog();
        if (dialog != null) {
            Device.collectTexts(dialog.getWindow().getDecorView(), texts);
        }
        return texts;
    }

    protected static String latestToast() {
        return ShadowToast.getTextOfLatestToast();
    }
}
