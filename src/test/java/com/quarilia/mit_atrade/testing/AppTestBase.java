package com.quarilia.mit_atrade.testing;

import android.app.Activity;
import android.app.Dialog;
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
        Activity welcome = device.launch(AtyWelcome.class);
        Activity home = device.waitForNext(welcome, 15000);
        if (home == null) {
            // A first start shows the user agreement; agreeing goes on.
            Dialog dialog = Device.showingDialog();
            assertNotNull("start-up stopped on AtyWelcome without a dialog", dialog);
            click(dialog.findViewById(R.id.dialog_positive));
            home = device.waitForNext(welcome, 15000);
        }
        if (!(home instanceof AtyHome)) {
            fail("start-up did not reach AtyHome: " + home);
        }
        return (AtyHome) home;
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
