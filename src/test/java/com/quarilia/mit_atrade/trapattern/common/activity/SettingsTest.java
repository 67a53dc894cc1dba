/*
 * Drives the settings screen, reached from the quotes page or, after a JQ login, from the Mine
 * page. Choices made through choose are checked twice: in the screen's texts and in the
 * PreferenceStore keys they write. Server switches (CURVER) are restored in finally blocks. The
 * logout check reads ATradeApp.appData to confirm the account was dropped.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.app.Activity;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.market.activity.optional.AtyOptional;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import java.util.Arrays;
import java.util.List;

import apphost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J17-J20, J22: the settings screen's defaults, version check, logout and traffic statistics. */
public class SettingsTest extends AccountTestBase {

    /** 我的 (after a login) → 设置. */
    private AtySet openSettingsLoggedIn() throws Exception {
        // Settings needs a logged-in JQ account for the watchlist choices, so login runs first via
        // tab 4.
        Activity mine = loginFromTab(startMode(AccountType.JQ), 4, "800001");
        return (AtySet) open(mine, mine.findViewById(R.id.ibtnSet));
    }

    /** J17, J18, J19: default order wares, start page, open/close (JQ) and listing type (SALE). */
    @Test
    public void defaultsAreSaved() throws Exception {
        AtySet set = openSettingsLoggedIn();
        click(set.findViewById(R.id.set_item_order_kinds));
        // Index 1 is the watchlist choice, saved as "2"; for open/close, index 0 is saved as "0".
        choose(1);
        click(set.findViewById(R.id.set_item_start_page));
        choose(1);
        click(set.findViewById(R.id.set_item_open_close));
        choose(0);
        List<String> texts = texts(set);
        assertTrue(texts.toString(), texts.contains("自选品种") && texts.contains("自选行情") && texts.contains("开仓"));
        assertEquals("2", PreferenceStore.getString(set, "defaultOrderKinds"));
        assertEquals("2", PreferenceStore.getString(set, "jqDefaultStartPage"));
        assertEquals("0", PreferenceStore.getString(set, "xsjyopenorcolse"));
        // The next start opens the watchlist, once it holds a ware.
        new PrefStringList(set, AccountType.JQ).setItems(new String[]{"A01"});
        // startAppToFirstPage honours the saved start page, provided the watchlist is not empty.
        assertTrue(startAppToFirstPage() instanceof AtyOptional);

        ATradeApp.accountType = AccountType.SALE;
        // Switching the static mode to SALE and relaunching settings shows the listing-type item.
        AtySet saleSet = device.launch(AtySet.class);
        click(saleSet.findViewById(R.id.set_item_gp_type));
        // Index 1 shows the whole-order text and is saved as "1".
        choose(1);
        assertEquals("须整单成交", text(saleSet, R.id.tv_set_gp_type));
        assertEquals("1", PreferenceStore.getString(saleSet, "saleDefaultGpType"));
    }

    /** J17/J18 check: the watchlist choices need a logged-in account of the mode. */
    @Test
    public void watchlistChoicesNeedLogin() throws Exception {
        Activity quotes = startMode(AccountType.NFXG);
        Activity set = open(quotes, quotes.findViewById(R.id.ibtnSet));
        click(set.findViewById(R.id.set_item_order_kinds));
        // Without a login both watchlist choices are refused, the labels keep their defaults and
        // no preference is written.
        choose(1);
        assertEquals("请先登录交易账户，再设置自选！", latestToast());
        click(set.findViewById(R.id.set_item_start_page));
        choose(1);
        assertEquals("请先登录交易账户，再设置自选！", latestToast());
        assertEquals("全部品种", text(set, R.id.tv_set_order_kinds));
        assertEquals("全部行情", text(set, R.id.tv_set_start_page));
        assertNull(PreferenceStore.getString(set, "nfxgDefaultOrderKinds"));
    }

    /** J20: version check (up to date, then a newer version offered; NFXG too) and logout. */
    @Test
    public void versionCheckAndLogout() throws Exception {
        Activity quotes = startMode(AccountType.NFXG);
        // Checked without a login as well as after one.
        click(open(quotes, quotes.findViewById(R.id.ibtnSet)).findViewById(R.id.set_item_version));
        device.idle(1000);
        assertEquals("当前已是最新版本", latestToast());

        AtySet set = openSettingsLoggedIn();
        click(set.findViewById(R.id.set_item_version));
        device.idle(1000);
        assertEquals("当前已是最新版本", latestToast());
        // CURVER 2.0.0 makes the server offer a newer version; finally restores 1.0.0, and the
        // dialog that was already shown is read afterwards.
        server.setSetting("CURVER", "2.0.0");
        try {
            click(set.findViewById(R.id.set_item_version));
            device.idle(1000);
        } finally {
            server.setSetting("CURVER", "1.0.0");
        }
        List<String> texts = texts(set);
        assertTrue(texts.toString(), texts.contains("更新提示") && texts.contains("2.0.0") && texts.contains("稍后升级"));
        // The negative button dismisses the offer.
        click(Device.showingDialog().findViewById(R.id.dialog_negative));

        click(set.findViewById(R.id.btn_set_logout));
        assertTrue(texts(set).contains("确定退出当前账户？"));
        confirm();
        // Confirming logout opens login and clears the JQ account id.
        assertTrue(device.waitForNext(set, 5000) instanceof AtyLogin);
        assertNull(ATradeApp.appData.getAccount(AccountType.JQ).getAccountId());
    }

    /** J22: traffic statistics keep a baseline; reset clears it. */
    @Test
    public void trafficStatistics() throws Exception {
        Activity quotes = startMode(AccountType.NFXG);
        Activity set = open(quotes, quotes.findViewById(R.id.ibtnSet));
        click(set.findViewById(R.id.set_item_traffic));
        Activity traffic = device.waitForNext(set, 5000);
        assertTrue(texts(traffic).containsAll(Arrays.asList("流量统计", "累计接收流量", "本次统计流量")));
        // Opening statistics records a non-zero baseline; getLong defaults to 0 when the key is
        // absent.
        assertTrue(PreferenceStore.getLong(traffic, "TRAFFIC_STATUS", 0L) != 0);
        // Reset zeroes both displayed totals and the stored baseline.
        click(traffic.findViewById(R.id.btn_reset_traffic));
        assertEquals("0KB", text(traffic, R.id.tv_history_traffice));
        assertEquals("0KB", text(traffic, R.id.tv_current_traffic));
        assertEquals(0L, PreferenceStore.getLong(traffic, "TRAFFIC_STATUS", 0L));
    }
}
