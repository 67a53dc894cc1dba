/*
 * Drives the JQ order screen end to end through the helpers of JqTestBase, which log in, open
 * screens, type, tap and read toasts. Every test starts with tradeHost, which logs in through the
 * Mine tab, opens the trade host and turns its ViewPager to one page. The order tests then type
 * into a TradeFragment and compare the toast the app raises. Placed and refused orders are
 * cross-checked on the server by reading rows from TradeApi queries. The transfer and deal tests
 * read the list pages of the same host.
 */
package com.quarilia.mit_atrade.trapattern.jq;

import android.app.Activity;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.trapattern.jq.trade.AtyFragmentTransaction;
import com.quarilia.mit_atrade.trapattern.jq.trade.PreOrdersFragment;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeDealFragment;
import com.quarilia.mit_atrade.trapattern.jq.trade.TradeFragment;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import apphost.Device;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J44-J46: the JQ order screen (AtyFragmentTransaction, opened by 商品交易 on the JQ "Mine" tab). */
public class JqTradeTest extends JqTestBase {

    /** Mine tab (login) → 商品交易 → the trade host on page {@code index}. */
    private AtyFragmentTransaction tradeHost(int index) throws Exception {
        // Tab 4 is the tab that carries the trade menu item; the login happens inside
        // tabAfterLogin, so nothing in the host can be read before this step.
        Activity mine = tabAfterLogin(4);
        AtyFragmentTransaction host = (AtyFragmentTransaction) open(mine, mine.findViewById(R.id.sd_menu_item_jq_trade));
        ((ViewPager) host.findViewById(R.id.jq_viewpager_trade_fragment)).setCurrentItem(index);
        // The idle lets the pager switch pages and attach the page's view, so callers that read
        // page views right after this get a view that exists.
        device.idle(300);
        return host;
    }

    /** Waits until the order page shows the ware's limits. */
    private View orderPage(TradeFragment page, String limitUp) {
        View v = page.getView();
        // The label is matched in full, "涨停: " plus the limit, so the wait also tells which ware
        // is loaded: 110.00 for the first ware of the spinner, 62.15 for the second.
        waitFor("ware detail", () -> text(v, R.id.trade_tv_price_limit_up).equals("涨停: " + limitUp));
        return v;
    }

    /** Types price and quantity and taps the order button. */
    private void order(View v, String price, String num) {
        type(v, R.id.trade_edit_price_input, price);
        type(v, R.id.trade_edit_num_input, num);
        click(v.findViewById(R.id.trade_btn_order));
    }

    @Test
    public void placeOrderShowsInPendingOrdersAndChecks() throws Exception { // J44 and its checks
        AtyFragmentTransaction host = tradeHost(0);
        View v = orderPage(page(host, TradeFragment.class, 0), "110.00");
        assertTrue(texts(v).containsAll(Arrays.asList("A01", "跌停: 90.00", "卖1", "买1")));
        // The refusals run from the cheapest check down: 120.00 is above the limit-up 110.00,
        // 100.005 has a third decimal against the 0.01 tick, the quantity is empty, and 999999 is
        // over the maximum buy.
        order(v, "120.00", "1");
        assertEquals("输入价格必须介于涨停价与跌停价之间！", latestToast());
        order(v, "100.005", "1");
        assertEquals("价格必须为最小变动价位:0.01的整数倍", latestToast());
        order(v, "100.00", "");
        assertEquals("价格或数量填写不完整，请确认后再提交！", latestToast());
        order(v, "100.00", "999999");
        assertEquals("输入数量必须小于最大可买量！", latestToast());

        // 95.00 lies inside 90.00–110.00 and is a whole number of ticks, so this order passes
        // every check and reaches the confirmation dialog.
        order(v, "95.00", "3");
        assertTrue(texts(host).containsAll(Arrays.asList("下单信息确认", "A01", "买", "订立", "95.00", "3")));
        confirm();
        waitForToast("委托成功");
        // The order is looked up on the first page of 20 rows and matched on ware, side B, open
        // flag A, price and quantity.
        Map<String, String> order = find(rows(TradeApi::queryOrderPage, "ROWS", "20", "PAGE", "1"),
                "WAREID", "A01", "BUYORSAL", "B", "OPENFLAT", "A", "TRUSTPRICE", "95.00", "TRUSTNUM", "3");
        assertNotNull("order not pending at the server", order);

        ((Spinner) v.findViewById(R.id.trade_sp_ware_list)).setSelection(1);
        // After the spinner changes, the wait for 62.15 proves the second ware's data replaced the
        // first before the next order is typed.
        orderPage(page(host, TradeFragment.class, 0), "62.15");
        // 101 is one over the single-order maximum of 100 named in the message.
        order(v, "56.00", "101");
        assertEquals("输入数量必须小于单笔最大可下单量100！", latestToast());

        ((ViewPager) host.findViewById(R.id.jq_viewpager_trade_fragment)).setCurrentItem(1);
        View s = page(host, TradeFragment.class, 1).getView();
        // Page 1 opens on the ware whose limit-up is 62.15, so selecting item 0 switches it to the
        // 110.00 ware before the oversized order.
        orderPage(page(host, TradeFragment.class, 1), "62.15");
        ((Spinner) s.findViewById(R.id.trade_sp_ware_list)).setSelection(0);
        orderPage(page(host, TradeFragment.class, 1), "110.00");
        order(s, "100.00", "999999");
        assertEquals("输入数量必须小于最大可卖量！", latestToast());
    }

    @Test
    public void transferHeldContract() throws Exception { // J45
        AtyFragmentTransaction host = tradeHost(3);
        View v = page(host, PreOrdersFragment.class, 0).getView();
        // Tapping the held contract's row opens the transfer dialog that the next lines read and
        // fill.
        tapRow(list(v, R.id.jq_trade_lview_pre_orders_detail), "CONTNO", "50001");
        assertTrue(texts(host).containsAll(Arrays.asList(TRADER, "A01", "卖转")));
        // The fields are looked up in the dialog's own window, because they are not part of the
        // host activity's view tree.
        View dialog = Device.showingDialog().getWindow().getDecorView();
        type(dialog, R.id.edtOwnPri, "");
        // An empty price is refused by the app before any request is sent.
        confirm();
        assertEquals("输入价格错误！", latestToast()); // J45 check

        type(dialog, R.id.edtOwnPri, "105.00");
        type(dialog, R.id.edtOwnNum, "2");
        confirm();
        // The reply only starts with "委托成功", so a prefix match is used.
        waitFor("reply", () -> texts(host).stream().anyMatch(t -> t.startsWith("委托成功")));
        List<Map<String, String>> orders = rows(TradeApi::queryOrderPage, "ROWS", "20", "PAGE", "1");
        // The transfer shows on the server as a sell (S) with open flag B at the typed price and
        // quantity.
        assertNotNull(find(orders, "WAREID", "A01", "BUYORSAL", "S", "OPENFLAT", "B", "TRUSTPRICE", "105.00", "TRUSTNUM", "2"));

        // Check: every pending 转让 of the ware counts, also one without a contract number.
        confirm();
        // BUYNUM of A01 is read as the quantity left to transfer. It is then placed in full
        // straight through TradeApi with the session token and no contract number, so nothing is
        // left for the one-lot transfer that follows.
        String left = rows(TradeApi::queryWare, "WAREID", "A01").get(0).get("BUYNUM");
        rows(TradeApi::placeOrder, "TOKEN", new CommonAdapter().fetchSettings().get("TOKEN").toString(), "WAREID", "A01",
                "PRICE", "106.00", "NUM", left, "OPENFLAT", "B", "BUYORSAL", "S");
        tapRow(list(v, R.id.jq_trade_lview_pre_orders_detail), "CONTNO", "50001");
        dialog = Device.showingDialog().getWindow().getDecorView();
        type(dialog, R.id.edtOwnPri, "105.00");
        type(dialog, R.id.edtOwnNum, "1");
        confirm();
        waitFor("refusal", () -> texts(host).contains("可转让数量不足"));
    }

    @Test
    public void dealsAndSummary() throws Exception { // J46
        AtyFragmentTransaction host = tradeHost(4);
        View v = page(host, TradeDealFragment.class, 0).getView();
        ListView list = list(v, R.id.jq_trade_lview_deal_detail);
        // More than two rows must be in before the texts are read, otherwise the assertion could
        // run against an empty list.
        waitFor("deals", () -> list.getAdapter().getCount() > 2);
        assertTrue(texts(v).containsAll(Arrays.asList("98.00", "40")));
        // Tapping the detail button shows the summary view whose texts are read next.
        click(v.findViewById(R.id.jq_trade_ibtn_deal_detail));
        List<String> summary = texts(v.findViewById(R.id.jq_trade_deal_summary));
        assertTrue(summary.toString(), summary.contains("A01"));
    }
}
