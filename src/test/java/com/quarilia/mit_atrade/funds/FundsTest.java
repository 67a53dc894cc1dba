package com.quarilia.mit_atrade.funds;

import android.app.Activity;
import android.os.Looper;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.GridView;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.AtyHome;
import com.quarilia.mit_atrade.AtyWebView;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.xsjy.XsjyAtyMine;
import com.sxjl.xsjy.fts.R;

import org.junit.Before;
import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.io.InputStream;
import java.math.BigDecimal;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import apphost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J36-J43: the funds pages that the JQ "Mine" tab and the home menu open in
 * AtyFragmentTransactionMore, against the replacement server. Account 800091 (bank 0105: bank
 * password for withdrawals and balance) and 800092 (bank 024, no balance query); funds password
 * 222222, bank password 888888. Tests that change a password change it back.
 */
public class FundsTest extends AppTestBase {

    /** A device used before: the user agreement was accepted at an earlier start. */
    @Before
    public void agreedAtAnEarlierStart() {
        PreferenceStore.saveBoolean(RuntimeEnvironment.getApplication(), "FIRSTAGREEFLAG", true);
    }

    /** J36: the funds password opens the chosen page; bank 024 deposits on the bank's web page. */
    @Test
    public void fundsLoginOpensTheBankPageFor024() throws Exception {
        Activity login = open(mine("800092"), R.id.btn_pay_money);
        click(login.findViewById(R.id.trade_funds_login_btn_submit));
        assertEquals("请输入资金密码", latestToast());
        type(login, R.id.trade_funds_login_edittext_password, "   ");
        click(login.findViewById(R.id.trade_funds_login_btn_submit));
        assertEquals("请输入资金密码", latestToast());
        type(login, R.id.trade_funds_login_edittext_password, "123456");
        click(login.findViewById(R.id.trade_funds_login_btn_submit));
        device.idle(1000);
        assertEquals("资金密码错误", latestToast());

        Activity web = fundsLogin(login, "222222");
        assertTrue(web instanceof AtyWebView);
        assertTrue(login.isFinishing());
        String url = shadowOf((WebView) web.findViewById(R.id.webView)).getLastLoadedUrl();
        assertEquals(ATradeApp.serverUrl + "/bankpay/rj.html?TRADERID=800092&BANKID=024", url);
        String page = get(url);
        assertTrue(page, page.contains("网银入金") && page.contains("6217000010800092"));
    }

    /** J37: a deposit moves money from the bank card to the account (Mine's 可用余额). */
    @Test
    public void depositRaisesTheBalance() throws Exception {
        XsjyAtyMine mine = mine("800091");
        BigDecimal before = new BigDecimal(text(mine, R.id.tv_available_blance));
        Activity pay = fundsLogin(open(mine, R.id.btn_pay_money), "222222");
        assertEquals("6217000010800091", text(pay, R.id.trade_funds_pay_edit_custbankacctno));
        assertEquals("资金密码", text(pay, R.id.trade_funds_pay_tv_pwd));
        type(pay, R.id.trade_funds_pay_edit_changemoney, "100.50");
        type(pay, R.id.trade_funds_pay_edit_pwd, "222222");
        click(pay.findViewById(R.id.trade_funds_pay_btn_submit));
        assertTrue(texts(pay).contains("从您的银行账户向市场账户转入100.50元"));
        confirm();
        device.idle(1500);
        assertTrue(texts(pay).toString(), texts(pay).contains("入金成功，金额100.50元"));

        Activity again = open(mine, tab(4));
        assertEquals(before.add(new BigDecimal("100.50")), new BigDecimal(text(again, R.id.tv_available_blance)));
    }

    /** J37 checks: password missing, spaces, amount not above 0, more than 2 decimals. */
    @Test
    public void depositChecksItsInput() throws Exception {
        Activity pay = fundsLogin(open(mine("800091"), R.id.btn_pay_money), "222222");
        assertEquals("请输入密码信息", submit(pay, R.id.trade_funds_pay_btn_submit,
                R.id.trade_funds_pay_edit_changemoney, "10", R.id.trade_funds_pay_edit_pwd, ""));
        assertEquals("请不要在密码中包含空格", submit(pay, R.id.trade_funds_pay_btn_submit,
                R.id.trade_funds_pay_edit_changemoney, "10", R.id.trade_funds_pay_edit_pwd, "222 222"));
        assertEquals("请输入正确金额", submit(pay, R.id.trade_funds_pay_btn_submit,
                R.id.trade_funds_pay_edit_changemoney, "0", R.id.trade_funds_pay_edit_pwd, "222222"));
        assertEquals("资金格式不正确，最多有两位小数", submit(pay, R.id.trade_funds_pay_btn_submit,
                R.id.trade_funds_pay_edit_changemoney, "1.234", R.id.trade_funds_pay_edit_pwd, "222222"));
        assertTrue(Device.showingDialog() == null);
    }

    /** J38: a withdrawal with the bank password lowers the withdrawable funds. */
    @Test
    public void withdrawalLowersTheWithdrawableFunds() throws Exception {
        Activity gain = fundsLogin(open(mine("800091"), R.id.btn_out_money), "222222");
        assertEquals("建设银行", text(gain, R.id.trade_funds_gain_edit_custbankacctno));
        assertEquals("银行密码", text(gain, R.id.trade_funds_gain_tv_pwd));
        BigDecimal before = new BigDecimal(text(gain, R.id.trade_funds_gain_edit_compoutmoney));
        type(gain, R.id.trade_funds_gain_edit_changemoney, "50");
        type(gain, R.id.trade_funds_gain_edit_pwd, "888888");
        click(gain.findViewById(R.id.trade_funds_gain_btn_submit));
        assertTrue(texts(gain).contains("从您的市场账户向银行账户转入50元"));
        confirm();
        device.idle(1500);
        assertTrue(texts(gain).toString(), texts(gain).contains("出金成功，金额50.00元"));
        assertEquals(before.subtract(new BigDecimal("50")),
                new BigDecimal(text(gain, R.id.trade_funds_gain_edit_compoutmoney)));
    }

    /** J38 checks: as J37, plus an amount above the withdrawable funds. */
    @Test
    public void withdrawalChecksItsInput() throws Exception {
        Activity gain = fundsLogin(open(mine("800091"), R.id.btn_out_money), "222222");
        String over = new BigDecimal(text(gain, R.id.trade_funds_gain_edit_compoutmoney)).add(BigDecimal.ONE).toString();
        assertEquals("输入金额超出可取金额", submit(gain, R.id.trade_funds_gain_btn_submit,
                R.id.trade_funds_gain_edit_changemoney, over, R.id.trade_funds_gain_edit_pwd, "888888"));
        assertEquals("请输入密码信息", submit(gain, R.id.trade_funds_gain_btn_submit,
                R.id.trade_funds_gain_edit_changemoney, "10", R.id.trade_funds_gain_edit_pwd, ""));
        assertEquals("请不要在密码中包含空格", submit(gain, R.id.trade_funds_gain_btn_submit,
                R.id.trade_funds_gain_edit_changemoney, "10", R.id.trade_funds_gain_edit_pwd, "888 888"));
        assertEquals("请输入正确金额", submit(gain, R.id.trade_funds_gain_btn_submit,
                R.id.trade_funds_gain_edit_changemoney, "-5", R.id.trade_funds_gain_edit_pwd, "888888"));
        assertEquals("资金格式不正确，最多有两位小数", submit(gain, R.id.trade_funds_gain_btn_submit,
                R.id.trade_funds_gain_edit_changemoney, "1.001", R.id.trade_funds_gain_edit_pwd, "888888"));
        assertTrue(Device.showingDialog() == null);
    }

    /** J39: the bank card balance, asked with the bank password. */
    @Test
    public void bankBalanceNeedsTheBankPassword() throws Exception {
        Activity remain = fundsLogin(open(mine("800091"), R.id.sd_menu_item_remian), "222222");
        click(remain.findViewById(R.id.trade_funds_remain_login_btn_submit));
        assertEquals("请输入银行密码", latestToast());
        type(remain, R.id.trade_funds_remain_login_edittext_password, "111111");
        click(remain.findViewById(R.id.trade_funds_remain_login_btn_submit));
        device.idle(1000);
        assertEquals("银行密码错误", latestToast());
        type(remain, R.id.trade_funds_remain_login_edittext_password, "888888");
        click(remain.findViewById(R.id.trade_funds_remain_login_btn_submit));
        device.idle(1000);
        List<String> texts = texts(remain);
        assertTrue(texts.toString(), texts.contains("交易商") && texts.contains("800091") && texts.contains("总可出资金"));
        assertFalse(texts.contains("查询"));
    }

    /** J39 check: a bank that cannot report its balance (ISQUERY=N) disables the form. */
    @Test
    public void bankWithoutBalanceQueryDisablesTheForm() throws Exception {
        Activity remain = fundsLogin(open(mine("800092"), R.id.sd_menu_item_remian), "222222");
        assertTrue(texts(remain).contains("对不起,该银行不支持查询余额"));
        assertFalse(remain.findViewById(R.id.trade_funds_remain_login_edittext_password).isEnabled());
        assertFalse(remain.findViewById(R.id.trade_funds_remain_login_btn_submit).isShown());
    }

    /** J40: today's transfers list a deposit just made, newest on top. */
    @Test
    public void todaysTransfersShowTheDeposit() throws Exception {
        XsjyAtyMine mine = mine("800091");
        Activity pay = fundsLogin(open(mine, R.id.btn_pay_money), "222222");
        type(pay, R.id.trade_funds_pay_edit_changemoney, "7.25");
        type(pay, R.id.trade_funds_pay_edit_pwd, "222222");
        click(pay.findViewById(R.id.trade_funds_pay_btn_submit));
        confirm();
        device.idle(1500);

        Activity today = open(mine, R.id.btn_money_detail);
        device.idle(1000);
        List<String> texts = texts(today);
        assertEquals(texts.toString(), "7.25", texts.get(texts.indexOf("转入") + 1));
    }

    /** J41: the home menu's funds detail polls the account's funds (JQ queryFunds). */
    @Test
    public void fundsDetailFollowsTheFunds() throws Exception {
        AtyHome home = startApp();
        Activity next = device.waitForNext(menu(home, "2002"), 5000);
        Activity logged = loginOn(next, "800091", "111111");
        Activity detail = device.waitForNext(menu((AtyHome) logged, "2002"), 5000);
        assertTrue(detail instanceof AtyFragmentTransactionMore);
        List<String> texts = rows(detail, R.id.jq_trade_funds_listview);
        assertTrue(texts.toString(), texts.contains("期初资金") && texts.contains("总可用资金") && texts.contains("800091"));
        String before = texts.get(texts.indexOf("总可用资金") + 1);

        // The bank's own page deposits 1.00; the page shows it at its next poll (every 5 s).
        post(ATradeApp.serverUrl + "/bankpay/rj.html?TRADERID=800091", "CHANGEMONEY=1.00&CUSTMONEYPWD=222222");
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
        device.idle(1000);
        texts = rows(detail, R.id.jq_trade_funds_listview);
        assertEquals(new BigDecimal(before).add(BigDecimal.ONE),
                new BigDecimal(texts.get(texts.indexOf("总可用资金") + 1)));
    }

    /** J42: the new funds password is the one the funds login takes next. */
    @Test
    public void changedFundsPasswordWorksNext() throws Exception {
        XsjyAtyMine mine = mine("800091");
        Activity page = fundsLogin(open(mine, R.id.sd_menu_item_change_funds_pwd), "222222");
        changePassword(page, "222222", "135790");
        assertEquals("修改资金密码成功", latestToast());

        Activity login = open(mine, R.id.sd_menu_item_change_funds_pwd);
        type(login, R.id.trade_funds_login_edittext_password, "222222");
        click(login.findViewById(R.id.trade_funds_login_btn_submit));
        device.idle(1000);
        assertEquals("资金密码错误", latestToast());
        page = fundsLogin(login, "135790");
        changePassword(page, "135790", "222222");
        assertEquals("修改资金密码成功", latestToast());
    }

    /** J42 checks: spaces, empty fields, a new password not 6 long, a mismatch. */
    @Test
    public void fundsPasswordChecks() throws Exception {
        Activity page = fundsLogin(open(mine("800091"), R.id.sd_menu_item_change_funds_pwd), "222222");
        assertEquals("请不要在密码中包含空格", checkPassword(page, "222222", "123 56", "123 56"));
        assertEquals("输入信息不完整", checkPassword(page, "", "123456", "123456"));
        assertEquals("密码长度限制在6位，且为数字！", checkPassword(page, "222222", "1234567", "1234567"));
        assertEquals("新密码两次输入不一致", checkPassword(page, "222222", "123456", "123457"));
    }

    /** J43: a changed trade password logs out, and the new one logs in. */
    @Test
    public void changedTradePasswordLogsInNext() throws Exception {
        Activity page = open(mine("800091"), R.id.sd_menu_item_change_pwd);
        changePassword(page, "111111", "24681012");
        assertTrue(latestToast().startsWith("修改密码成功"));
        Activity login = device.waitForNext(page, 3000);
        assertTrue(login instanceof AtyLogin);
        assertEquals(null, ATradeApp.appData.getTradeAccount().getAccountId());

        Activity home = loginOn(login, "800091", "24681012");
        Activity mine = open(home, tab(4));
        page = open(mine, R.id.sd_menu_item_change_pwd);
        changePassword(page, "24681012", "111111");
        assertTrue(latestToast().startsWith("修改密码成功"));
    }

    /** J43 checks: spaces, empty fields, length 6 to 15, a mismatch. */
    @Test
    public void tradePasswordChecks() throws Exception {
        Activity page = open(mine("800091"), R.id.sd_menu_item_change_pwd);
        assertEquals("请不要在密码中包含空格", checkPassword(page, "111111", "123 567", "123 567"));
        assertEquals("输入信息不完整", checkPassword(page, "111111", "", ""));
        assertEquals("密码长度限制在6到15之间", checkPassword(page, "111111", "12345", "12345"));
        assertEquals("密码长度限制在6到15之间", checkPassword(page, "111111", "1234567890123456", "1234567890123456"));
        assertEquals("新密码两次输入不一致", checkPassword(page, "111111", "1234567", "7654321"));
    }

    // ---------------------------------------------------------------------------------------------

    /** From the app's start: the "Mine" tab asks for a login, which then opens the tab. */
    private XsjyAtyMine mine(String id) throws Exception {
        Activity mine = loginOn(open(startApp(), tab(4)), id, "111111");
        assertTrue("not the Mine tab: " + mine + " " + latestToast(), mine instanceof XsjyAtyMine);
        device.idle(500);
        return (XsjyAtyMine) mine;
    }

    /** The view id of the bottom bar's button n (made up for the test: the bar's buttons have none). */
    private static int tab(int n) {
        return -1000 - n;
    }

    /** Taps a view (a tab: see {@link #tab}) and returns the screen it opens. */
    private Activity open(Activity from, int id) throws Exception {
        Activity next = open(from, id <= -1000
                ? ((ViewGroup) from.findViewById(R.id.bottom_menu_button_group_id)).getChildAt(-1000 - id)
                : from.findViewById(id));
        device.idle(1000);
        return next;
    }

    /** Taps the home menu item with the click id. */
    private AtyHome menu(AtyHome home, String clickId) {
        GridView grid = (GridView) home.findViewById(R.id.home_menu_grid);
        for (int i = 0; i < ATradeApp.menuList.size(); i++) {
            if (clickId.equals(ATradeApp.menuList.get(i).get("click_id"))) {
                grid.performItemClick(grid.getChildAt(i), i, i);
            }
        }
        return home;
    }

    /** Enters the funds password on the funds login page and returns the page it opens. */
    private Activity fundsLogin(Activity login, String password) throws Exception {
        type(login, R.id.trade_funds_login_edittext_password, password);
        click(login.findViewById(R.id.trade_funds_login_btn_submit));
        Activity next = device.waitForNext(login, 5000);
        assertNotNull("funds login failed: " + latestToast(), next);
        device.idle(1500);
        return next;
    }

    /** Fills in an amount and a password, submits, and returns the toast. */
    private String submit(Activity page, int button, int amountId, String amount, int pwdId, String pwd) {
        type(page, amountId, amount);
        type(page, pwdId, pwd);
        click(page.findViewById(button));
        return latestToast();
    }

    /** Fills in the (funds or trade) password page, submits, and returns the toast. */
    private String checkPassword(Activity page, String current, String fresh, String repeat) {
        type(page, R.id.trade_funds_change_pwd_edit_current, current);
        type(page, R.id.trade_funds_change_pwd_edit_new, fresh);
        type(page, R.id.trade_funds_change_pwd_edit_repeat, repeat);
        click(page.findViewById(R.id.trade_funds_change_pwd_btn_submit));
        return latestToast();
    }

    private void changePassword(Activity page, String current, String fresh) {
        checkPassword(page, current, fresh, fresh);
        device.idle(1500);
    }

    /** The texts of every row of a list, as the user sees them scrolling through it. */
    private static List<String> rows(Activity activity, int listId) {
        ListView list = (ListView) activity.findViewById(listId);
        List<String> texts = new ArrayList<>();
        for (int i = 0; i < list.getAdapter().getCount(); i++) {
            Device.collectTexts(list.getAdapter().getView(i, null, list), texts);
        }
        return texts;
    }

    private static String get(String url) throws Exception {
        return read((HttpURLConnection) new URL(url).openConnection());
    }

    private static String post(String url, String form) throws Exception {
        HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
        connection.setDoOutput(true);
        connection.getOutputStream().write(form.getBytes(StandardCharsets.UTF_8));
        return read(connection);
    }

    private static String read(HttpURLConnection connection) throws Exception {
        try (InputStream in = connection.getInputStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
