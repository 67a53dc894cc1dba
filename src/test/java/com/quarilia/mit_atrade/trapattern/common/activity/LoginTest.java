/*
 * Logs in against the test server's accounts and checks where each outcome leads. Most tests reach
 * the login screen through startMode and a bottom tab, or launch AtyLogin directly; then they read
 * toasts, the next activity and the state kept in ATradeApp.appData and PreferenceStore.
 * Server-side switches such as RISKFLAG are changed through server.setSetting and restored in
 * finally blocks, so later tests see the default. Account ids choose the server's case: 800002 is
 * unbound and 500003 has no signed protocol.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.app.Activity;
import android.content.Context;
import android.net.ConnectivityManager;
import android.webkit.WebView;
import android.widget.AutoCompleteTextView;
import android.widget.CheckBox;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.commons.widget.bottommenu.model.BottomMenuConfig;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J11-J15: logging in, remembered accounts, binding the device, risk disclosure, trading protocol. */
public class LoginTest extends AccountTestBase {

    /** J11: each trade mode logs in with the captcha and opens its first page. */
    @Test
    public void loginEachMode() throws Exception {
        // Tab 4 of the JQ home leads to login; account 800001 ends on the Mine page, which shows
        // the id.
        Activity mine = loginFromTab(startMode(AccountType.JQ), 4, "800001");
        assertTrue(mine instanceof XsjyAtyMine);
        assertTrue(texts(mine).contains("购销账号 800001"));
        // Each pair is an AccountType constant name, which valueOf must match exactly, and that
        // mode's account id.
        String[][] modes = {{"TZP", "600001"}, {"SALE", "900001"}, {"OTC", "700001"}, {"NFXG", "500001"}};
        for (String[] mode : modes) {
            ATradeApp.accountType = AccountType.valueOf(mode[0]);
            // The mode is set statically before login, and login starts from no activity; every
            // mode must land on the first bottom tab.
            Activity first = login(null, mode[1], "111111");
            assertEquals(BottomMenuConfig.getTabClasses()[0], first.getClass());
            TradeAccount account = ATradeApp.appData.getAccount(ATradeApp.accountType);
            assertEquals(mode[1], account.getAccountId());
            assertFalse("the session password replaces the typed one", "111111".equals(account.getTradePwd()));
        }
        // Per-mode extras filled from the login reply: 700001 gives trader id T700001 and 500001
        // gives customer id M500001.
        assertEquals("T700001", ATradeApp.appData.getAccount(AccountType.OTC).traderId);
        assertEquals("M500001", ATradeApp.appData.getAccount(AccountType.NFXG).sCustId);
    }

    /** J11 checks: captcha first, then account and password, the server's refusals, no network. */
    @Test
    public void loginChecks() throws Exception {
        AtyLogin login = device.launch(AtyLogin.class);
        type(login, R.id.trade_edit_login_account, "800001");
        type(login, R.id.trade_edit_login_pswd, "111111");
        click(login.findViewById(R.id.trade_btn_login));
        // The captcha is checked first: account and password are filled, yet the toast asks for
        // the captcha.
        assertEquals("请输入验证码！", latestToast());
        type(login, R.id.trade_edit_login_check_code, "1234");
        // Clearing the password while a captcha is present yields the incomplete-input toast
        // instead.
        type(login, R.id.trade_edit_login_pswd, "");
        click(login.findViewById(R.id.trade_btn_login));
        assertEquals("账号或密码输入不完整！", latestToast());

        submitLogin(login, "800001", "654321");
        device.idle(1500);
        // A refused login waits for the server reply, then clears both password and captcha.
        assertEquals("账号或密码错误", latestToast());
        assertEquals("", text(login, R.id.trade_edit_login_pswd));
        assertEquals("", text(login, R.id.trade_edit_login_check_code));
        type(login, R.id.trade_edit_login_pswd, "111111");
        // Prefixing "x" to the code the server issued guarantees a wrong captcha.
        type(login, R.id.trade_edit_login_check_code, "x" + server.latestCaptcha());
        click(login.findViewById(R.id.trade_btn_login));
        device.idle(1500);
        assertEquals("验证码错误", latestToast());
        // After both refusals no account id is stored.
        assertNull(ATradeApp.appData.getAccount(AccountType.JQ).getAccountId());

        // Wi-Fi info set to null makes the device look offline; the toast is read without idling,
        // so the check happens before any request.
        shadowOf((ConnectivityManager) login.getSystemService(Context.CONNECTIVITY_SERVICE))
                .setNetworkInfo(ConnectivityManager.TYPE_WIFI, null);
        submitLogin(login, "800001", "111111");
        assertEquals("网络异常，请稍后重试", latestToast());
    }

    /** J12: a ticked "save account" keeps the id (prefilled next time); unticked removes it. */
    @Test
    public void rememberAccounts() throws Exception {
        AtyLogin login = device.launch(AtyLogin.class);
        loginOn(login, "800001", "111111");
        // Saved ids are kept as one comma-prefixed string, so a single id reads ",800001".
        assertEquals(",800001", PreferenceStore.getString(login, "jq_user_list"));

        AtyLogin again = device.launch(AtyLogin.class);
        AutoCompleteTextView account = (AutoCompleteTextView) again.findViewById(R.id.trade_edit_login_account);
        assertEquals("800001", account.getText().toString());
        // The prefilled field offers exactly one remembered id.
        assertEquals(1, account.getAdapter().getCount());
        ((CheckBox) again.findViewById(R.id.trade_cb_save_account)).setChecked(false);
        loginOn(again, "800001", "111111");
        // With the box unticked, a successful login removes the id and leaves an empty string.
        assertEquals("", PreferenceStore.getString(again, "jq_user_list"));
    }

    /** J13: an unbound account binds mobile and device with the SMS code, then logs in plainly. */
    @Test
    public void bindMobileAndDevice() throws Exception {
        Activity home = startMode(AccountType.JQ);
        Activity login = tab(home, 4);
        submitLogin(login, "800002", "111111");
        device.idle(1500);
        // The unbound account gets a confirm dialog instead of the home page.
        assertTrue(texts(login).toString().contains("设备绑定信息发生变动或第一次登录交易"));
        confirm();
        Activity bind = device.waitForNext(login, 5000);
        assertTrue(bind instanceof AtyBindMobile);
        assertEquals("800002", text(bind, R.id.edit_trade_id));

        click(bind.findViewById(R.id.btn_bind_mobile));
        assertEquals("手机号码为空，请重新输入！", latestToast());
        type(bind, R.id.edit_mobile_number, "12812345678");
        click(bind.findViewById(R.id.btn_bind_mobile));
        // A number starting 128 fails the format check, while 139 passes.
        assertEquals("手机号码格式不正确，请重新输入！", latestToast());
        type(bind, R.id.edit_mobile_number, "13912345678");
        click(bind.findViewById(R.id.btn_bind_mobile));
        device.idle(1000);
        // The test server's SMS code arrives as a toast and must be six digits.
        String sms = latestToast();
        assertTrue(sms, sms.matches("\\d{6}"));
        assertTrue(text(bind, R.id.btn_verify_code).endsWith("秒后重新获取"));
        // Tapping bind without a code fails locally, with no wait for the server.
        click(bind.findViewById(R.id.btn_bind_mobile));
        assertEquals("验证码错误！", latestToast());
        // Picks a six-digit code that surely differs from the one sent: 111111 when the SMS is
        // 000000, otherwise 000000.
        type(bind, R.id.edit_verify_code, sms.equals("000000") ? "111111" : "000000");
        click(bind.findViewById(R.id.btn_bind_mobile));
        device.idle(1000);
        assertEquals("短信验证码错误", latestToast());
        type(bind, R.id.edit_verify_code, sms);
        click(bind.findViewById(R.id.btn_bind_mobile));
        Activity main = device.waitForNext(bind, 5000);
        assertEquals("绑定成功", latestToast());
        assertTrue(main instanceof AtyHome);

        // Once bound, the same login goes straight home without the bind screen.
        assertTrue(login(main, "800002", "111111") instanceof AtyHome);
    }

    /** J14: RISKFLAG B shows the risk disclosure until accepted; refusing logs out. */
    @Test
    public void riskDisclosure() throws Exception {
        // RISKFLAG B turns on the disclosure; finally restores C for the other tests.
        server.setSetting("RISKFLAG", "B");
        try {
            Activity home = startMode(AccountType.JQ);
            Activity tip = login(home, "800001", "111111");
            assertTrue(tip instanceof AtyShowRiskTip);
            WebView page = (WebView) tip.findViewById(R.id.custom_view);
            // The disclosure page is loaded from the current server URL.
            assertEquals(ATradeApp.serverUrl + "/xieyi/Agreement_shouji.html", shadowOf(page).getLastLoadedUrl());
            // Refusing returns to login and leaves no logged-in account.
            click(tip.findViewById(R.id.btn_cancel));
            assertTrue(device.waitForNext(tip, 5000) instanceof AtyLogin);
            assertNull(ATradeApp.appData.getAccount(AccountType.JQ).getAccountId());

            tip = login(home, "800001", "111111");
            assertTrue(tip instanceof AtyShowRiskTip);
            click(tip.findViewById(R.id.btn_ok));
            assertTrue(device.waitForNext(tip, 5000) instanceof AtyHome);
            // Accepting records "<account>FIRSTRISKFLAG", so the third login skips the disclosure.
            assertTrue(PreferenceStore.getBoolean(tip, "800001FIRSTRISKFLAG"));
            assertTrue(login(home, "800001", "111111") instanceof AtyHome);
        } finally {
            server.setSetting("RISKFLAG", "C");
        }
    }

    /** J15: an unsigned account signs the trading protocol (a second tap waits), then enters. */
    @Test
    public void tradingProtocol() throws Exception {
        // Tab 2 of the NFXG home leads to login; 500003 has not signed and gets the protocol page.
        Activity tip = loginFromTab(startMode(AccountType.NFXG), 2, "500003");
        assertTrue(tip instanceof AtyShowJiaoShouTip);
        WebView page = (WebView) tip.findViewById(R.id.custom_view);
        assertEquals(ATradeApp.serverUrl + "/xieyi/Agreement_jiaoshou.html", shadowOf(page).getLastLoadedUrl());
        tip.findViewById(R.id.btn_ok).performClick();
        // The second tap, while the first request is pending, only shows the wait toast.
        tip.findViewById(R.id.btn_ok).performClick();
        assertEquals("请稍后，正在请求...", latestToast());
        Activity first = device.waitForNext(tip, 5000);
        assertEquals(BottomMenuConfig.getTabClasses()[0], first.getClass());
        // Logging in again skips the protocol and opens the first tab.
        assertEquals(BottomMenuConfig.getTabClasses()[0], login(first, "500003", "111111").getClass());
    }
}
