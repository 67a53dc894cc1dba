/*
 * Drives the JQ trade tab and the "Mine" tab through their views and checks each outcome against
 * the server, which it queries directly through TradeApi. Each test logs in through a tab, moves
 * the trade ViewPager to one page, looks up that page's fragment, then taps and types into its
 * views. Toasts, dialog texts and the screen's fields are compared with rows fetched from TradeApi
 * before and after the action. The tests rely on the server's data: contract 50001 on ware A01,
 * listings in the chooser, and funds that start at 200000.00.
 */
package com.quarilia.mit_atrade.trapattern.xsjy;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;

import com.quarilia.mit_atrade.trapattern.jq.JqTestBase;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.AccountFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.AtyChooseXsjyGp;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.HoldingFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.PreOrdersFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.TradeRevokeFragment;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyGpTrun;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsyjAtyZhaipaiTrun;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.ZhaipaiFragment;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.math.RoundingMode;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J47-J52 (the JQ trade tab XsjyAtyFragmentTransaction) and J75 (the JQ "Mine" tab). */
public class XsjyTradeTest extends JqTestBase {

    /** Trade tab (login) on page {@code index}. */
    private XsjyAtyFragmentTransaction tradeTab(int index) throws Exception {
        // Tab 2 is the trade tab; the host activity holds a ViewPager whose page index selects the
        // fragment the tests look up.
        XsjyAtyFragmentTransaction host = (XsjyAtyFragmentTransaction) tabAfterLogin(2);
        ((ViewPager) host.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(index);
        // The pause lets the pager lay out the chosen page before the caller looks up its fragment
        // and views.
        device.idle(300);
        return host;
    }

    /** Chooses the best listing in AtyChooseXsjyGp opened by the button; returns the listing row. */
    private Map<String, String> chooseListing(Activity from, View button) throws Exception {
        AtyChooseXsjyGp chooser = (AtyChooseXsjyGp) open(from, button);
        ListView list = list(chooser.getWindow().getDecorView(), R.id.pull_to_refresh_list);
        // The wait ends only once adapter position 1 holds a Map row; that row is the one read and
        // clicked below.
        waitFor("listings", () -> list.getAdapter().getItem(1) instanceof Map);
        @SuppressWarnings("unchecked")
        Map<String, String> listing = new HashMap<>((Map<String, String>) list.getAdapter().getItem(1));
        list.performItemClick(list.getAdapter().getView(1, null, list), 1, 1);
        // Returns the chooser's result to the calling screen, which then shows the chosen listing,
        // for example its price in tv_gp_price.
        returnResult(from, chooser);
        return listing;
    }

    /** On the 订单 tab, taps contract 50001 and picks entry {@code item} of the popup (0 摘牌转让, 1 挂牌转让). */
    private Activity transferScreen(int item) throws Exception {
        XsjyAtyFragmentTransaction host = tradeTab(3);
        View v = page(host, PreOrdersFragment.class, 0).getView();
        tapRow(list(v, R.id.jq_trade_lview_pre_orders_detail), "CONTNO", "50001");
        // The popup is the application's most recent popup window; both entries are checked before
        // the row at position item is clicked.
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        assertTrue(texts(popup.getContentView()).containsAll(Arrays.asList("摘牌转让", "挂牌转让")));
        ((ListView) popup.getContentView().findViewById(R.id.lview_problem_list)).performItemClick(null, item, item);
        // Waits up to 5000 for the activity started after the host; the new screen must show the
        // contract, its ware and its buy side.
        Activity screen = device.waitForNext(host, 5000);
        assertTrue(texts(screen.getWindow().getDecorView()).containsAll(Arrays.asList("50001", "A01", "买")));
        return screen;
    }

    private static BigDecimal funds(String key) {
        // Only the first funds row is read; the value is parsed as a BigDecimal so that callers
        // can compare amounts with compareTo, which ignores scale.
        return new BigDecimal(rows(TradeApi::queryFunds).get(0).get(key));
    }

    @Test
    public void takeListingBecomesHolding() throws Exception { // J47 and its checks
        // Page 0 of the pager is the listing-taking page.
        XsjyAtyFragmentTransaction host = tradeTab(0);
        View v = page(host, ZhaipaiFragment.class, 0).getView();
        click(v.findViewById(R.id.rbtn_buy));
        click(v.findViewById(R.id.btn_zhaipai));
        // With no listing chosen, the app refuses first; the quantity is checked only once a
        // listing has been chosen.
        assertEquals("请选择摘牌单", latestToast());

        Map<String, String> listing = chooseListing(host, v.findViewById(R.id.btn_choose_gp));
        assertEquals("S", listing.get("BS"));
        assertEquals(listing.get("PRICE"), text(v, R.id.tv_gp_price));
        click(v.findViewById(R.id.btn_zhaipai));
        assertEquals("请输入摘牌数量", latestToast());

        // The contracts and the available funds are read before the order so that the single new
        // contract and the funds taken can be checked afterwards.
        int held = rows(TradeApi::queryTradePage, "ROWS", "100", "PAGE", "1").size();
        BigDecimal available = funds("AKY");
        type(v, R.id.et_zp_num, "2");
        click(v.findViewById(R.id.btn_zhaipai));
        waitFor("reply", () -> texts(host).stream().anyMatch(t -> t.startsWith("摘牌成功")));
        List<Map<String, String>> contracts = rows(TradeApi::queryTradePage, "ROWS", "100", "PAGE", "1");
        assertEquals(held + 1, contracts.size());
        assertNotNull(find(contracts, "WAREID", "A01", "BUYORSAL", "B", "PRICE", listing.get("PRICE"), "NUM", "2"));
        // bail 20% and commission 0.1% of the amount are taken from the available funds
        BigDecimal amount = new BigDecimal(listing.get("PRICE")).multiply(new BigDecimal("2"));
        // Only the commission is rounded, to 2 places HALF_UP. For example, price 100.00 × 2 gives
        // an amount of 200.00, a bail of 40.00 and a commission of 0.200, rounded to 0.20, for a
        // cost of 40.20.
        BigDecimal cost = amount.multiply(new BigDecimal("0.2")).add(amount.multiply(new BigDecimal("0.001")).setScale(2, RoundingMode.HALF_UP));
        // compareTo rather than equals, so 40.2 and 40.20 count as the same amount.
        assertEquals(0, available.subtract(cost).compareTo(funds("AKY")));
    }

    @Test
    public void holdingsAndAccountTabs() throws Exception { // J48
        XsjyAtyFragmentTransaction host = tradeTab(1);
        View holding = page(host, HoldingFragment.class, 0).getView();
        ListView list = (ListView) holding.findViewById(R.id.xsjy_holding_list);
        // At least two holding rows are expected; their texts must include A01's held quantity and
        // average price as the server reports them.
        waitFor("holdings", () -> list.getAdapter().getCount() >= 2);
        Map<String, String> a01 = find(rows(TradeApi::queryCapital), "WAREID", "A01");
        assertTrue(texts(holding).containsAll(Arrays.asList("A01", a01.get("BHOLDNUM"), a01.get("BUYAVGPRICE"))));
        // NEWPRICE starts as "--" and changes only once a pushed price has reached the first row.
        waitFor("pushed price", () -> !"--".equals(((Map<?, ?>) list.getAdapter().getItem(0)).get("NEWPRICE")));

        ((ViewPager) host.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(4);
        View account = page(host, AccountFragment.class, 0).getView();
        waitFor("funds", () -> texts(account).contains("期初资金"));
        // 200000.00 is the opening funds the server holds for this trader.
        assertTrue(texts(account).containsAll(Arrays.asList(TRADER, "期初资金", "200000.00")));
    }

    @Test
    public void revokeRemovesOrder() throws Exception { // J49
        XsjyAtyFragmentTransaction host = tradeTab(0);
        // The order is placed straight on the server with the app's token, so the revoke page has
        // an order to list without going through the order screens.
        Map<String, Object> token = new CommonAdapter().fetchSettings();
        rows(TradeApi::placeOrder, "TOKEN", token.get("TOKEN").toString(), "WAREID", "A02",
                "PRICE", "54.00", "NUM", "1", "OPENFLAT", "A", "BUYORSAL", "B");
        Map<String, String> order = find(rows(TradeApi::queryOrderPage, "ROWS", "20", "PAGE", "1"), "TRUSTPRICE", "54.00");
        assertNotNull(order);
        ((ViewPager) host.findViewById(R.id.viewpager_trade_fragment)).setCurrentItem(2);
        View v = page(host, TradeRevokeFragment.class, 0).getView();
        tapRow(list(v, R.id.jq_trade_ptr_lv_revoke), "ORDERNO", order.get("ORDERNO"));
        // The button's label counts the selected rows, so it reads 1 after a single tap.
        assertEquals("已选择1条，确认撤单", text(v, R.id.jq_trade_btn_revoke));
        click(v.findViewById(R.id.jq_trade_btn_revoke));
        assertTrue(texts(host).contains("确认撤销选中的委托单？"));
        confirm();
        waitForToast("撤单成功");
        // The revoked order must be gone from the first page of 20 orders on the server.
        assertNull(find(rows(TradeApi::queryOrderPage, "ROWS", "20", "PAGE", "1"), "ORDERNO", order.get("ORDERNO")));
    }

    @Test
    public void listContractForTransfer() throws Exception { // J50, J51 and its checks
        XsjyAtyGpTrun screen = (XsjyAtyGpTrun) transferScreen(1);
        View v = screen.getWindow().getDecorView();
        // A limit-up of 110.00 shows that the contract's ware data has loaded before the checks
        // begin.
        waitFor("limits", () -> "110.00".equals(text(v, R.id.tv_raise_stop)));
        click(v.findViewById(R.id.btn_gp));
        assertEquals("请输入价格", latestToast());
        type(v, R.id.trade_edit_price_input, "98.00");
        click(v.findViewById(R.id.btn_gp));
        assertEquals("请输入挂牌数量", latestToast());

        type(v, R.id.et_gp_num, "1");
        click(v.findViewById(R.id.btn_gp));
        assertTrue(texts(screen).containsAll(Arrays.asList("挂牌转让信息确认", "卖转", "98.00")));
        confirm();
        // The server refuses 98.00 as not the best price; the second confirm closes the refusal
        // dialog so the form can be filled again.
        waitFor("refusal", () -> texts(screen).contains("当前价格不是最优价，请重新挂牌"));
        confirm();

        // 106.00 is accepted; the new order is a sell (S) with OPENFLAT B on A01.
        type(v, R.id.trade_edit_price_input, "106.00");
        type(v, R.id.et_gp_num, "1");
        click(v.findViewById(R.id.btn_gp));
        confirm();
        waitFor("reply", () -> texts(screen).contains("下单成功！"));
        assertNotNull(find(rows(TradeApi::queryOrderPage, "ROWS", "20", "PAGE", "1"),
                "WAREID", "A01", "BUYORSAL", "S", "OPENFLAT", "B", "TRUSTPRICE", "106.00"));
    }

    @Test
    public void transferByTakingListing() throws Exception { // J52 and its checks
        XsyjAtyZhaipaiTrun screen = (XsyjAtyZhaipaiTrun) transferScreen(0);
        View v = screen.getWindow().getDecorView();
        assertEquals("实名", text(v, R.id.tv_zhaipai_way));
        // The toggle switches the label from 实名 to 匿名.
        click(v.findViewById(R.id.tgbtn_way));              // the anonymous switch
        assertEquals("匿名", text(v, R.id.tv_zhaipai_way));
        click(v.findViewById(R.id.btn_zhaipai));
        assertEquals("请选择摘牌单", latestToast());
        Map<String, String> listing = chooseListing(screen, v.findViewById(R.id.btn_choose_gp));
        // Here the chosen listing is a buy (B), where J47 took a sell (S) listing.
        assertEquals("B", listing.get("BS"));
        click(v.findViewById(R.id.btn_zhaipai));
        assertEquals("请输入摘牌数量", latestToast());
        // Both "." and an oversized 100000 get the same refusal, so the check covers both
        // unparseable and too-large quantities.
        type(v, R.id.et_zp_num, ".");
        click(v.findViewById(R.id.btn_zhaipai));
        assertEquals("摘牌转让数量不能大于成交数量或挂牌数量", latestToast());
        type(v, R.id.et_zp_num, "100000");
        click(v.findViewById(R.id.btn_zhaipai));
        assertEquals("摘牌转让数量不能大于成交数量或挂牌数量", latestToast());

        // The contract's quantity is read before the take so the test can expect exactly one less
        // afterwards.
        int held = Integer.parseInt(find(rows(TradeApi::queryTradePage, "ROWS", "100", "PAGE", "1"), "CONTNO", "50001").get("NUM"));
        type(v, R.id.et_zp_num, "1");
        click(v.findViewById(R.id.btn_zhaipai));
        waitFor("reply", () -> texts(screen).stream().anyMatch(t -> t.startsWith("摘牌成功")));
        Map<String, String> contract = find(rows(TradeApi::queryTradePage, "ROWS", "100", "PAGE", "1"), "CONTNO", "50001");
        assertEquals(String.valueOf(held - 1), contract.get("NUM"));
    }

    @Test
    public void mineShowsFunds() throws Exception { // J75
        // Tab 4 is the Mine tab in JQ mode.
        Activity mine = tabAfterLogin(4);
        assertTrue(mine instanceof XsjyAtyMine);
        // The balance shows "--" until the funds arrive from the server.
        waitFor("funds", () -> !"--".equals(text(mine, R.id.tv_available_blance)));
        Map<String, String> funds = rows(TradeApi::queryFunds).get(0);
        assertEquals(funds.get("AKY"), text(mine, R.id.tv_available_blance));
        assertEquals(funds.get("ABLEOUTMONEY"), text(mine, R.id.tv_can_out_blance));
        assertEquals("购销账号 " + TRADER, text(mine, R.id.tv_trade_account));

        // The eye hides the amounts, then shows them with the server's figures.
        click(mine.findViewById(R.id.iv_eye_status));
        // While hidden, the total shows the fixed mask rather than any figure.
        assertEquals("* * * *", text(mine, R.id.tv_all_money));
        click(mine.findViewById(R.id.iv_eye_status));
        // Once shown again, the total is the activity's own ASSETSSUM, while the balance is
        // compared with the server's MONEYREMAIN.
        assertEquals(((XsjyAtyMine) mine).accountInfo.get("ASSETSSUM"), text(mine, R.id.tv_all_money));
        assertEquals(funds.get("MONEYREMAIN"), text(mine, R.id.tv_account_blance));
    }
}
