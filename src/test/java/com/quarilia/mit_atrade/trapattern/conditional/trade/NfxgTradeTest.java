package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.app.Activity;
import android.app.Dialog;
import android.app.Instrumentation;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import androidx.test.platform.app.InstrumentationRegistry;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import apphost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * J67-J74: the NFXG trade mode from the app's start (交易 tab → login → 交易 tab), against the
 * server. The account 500001 starts with a buy position of 普洱茶 (A01), a sell (融货) position of
 * 酱香酒 (B01), past orders and deals and one package; each test reads what it changes first.
 */
public class NfxgTradeTest extends AppTestBase {

    private static final int BUY = 0, SELL = 1, CONDITION = 2, STOP = 3, REVOKE = 4, ORDERS = 5,
            ORDER_HISTORY = 6, DEALS = 7, DEAL_HISTORY = 8, OWN_FUNDS = 9, FUNDS = 10, COMBO = 11;

    /** J67: a limit buy that deals at once, then a market sell; the position moves with both. */
    @Test
    public void buyAndSell() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        BuySellFragment buy = buySell(trade, BUY);
        int held = held(buy, "A01");
        // Tapping the 限价 already chosen keeps the limit price.
        click(buy.getView().findViewById(R.id.xg_rbtn_limit_price));
        assertTrue(buy.priceEdit.isEnabled());
        order(buy, buy.selectedWare.get("LIMITUP"), "2");
        assertTrue(texts(trade).containsAll(List.of("下单信息确认", "A01", "买", "2")));
        confirm();
        String first = waitForToast("委托成功");
        waitFor(() -> held(buy, "A01") == held + 2);

        BuySellFragment sell = buySell(trade, SELL);
        click(sell.getView().findViewById(R.id.xg_rbtn_market_price));
        order(sell, null, "1");
        assertTrue(texts(trade).contains("市价"));
        confirm();
        waitFor(() -> !first.equals(latestToast()) && latestToast().startsWith("委托成功"));
        waitFor(() -> held(sell, "A01") == held + 1);
    }

    /** J67 checks (as J44): incomplete input, price outside the limits or off the tick, quantity over the maxima. */
    @Test
    public void orderChecks() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        BuySellFragment buy = buySell(trade, BUY);
        expectToast(buy, "", "2", "价格或数量填写不完整，请确认后再提交！");
        expectToast(buy, "120.00", "2", "输入价格必须介于涨停价与跌停价之间！");
        expectToast(buy, "100.00", "99999", "输入数量必须小于最大可买量！");
        Spinner wares = (Spinner) buy.getView().findViewById(R.id.trade_sp_ware_list);
        wares.setSelection(2);
        waitFor(() -> buy.selectedWare != null && "B01".equals(buy.selectedWare.get("WAREID")));
        expectToast(buy, "880.05", "2", "价格必须为最小变动价位:0.10的整数倍");
        expectToast(buy, "880.00", "51", "输入数量必须小于单笔最大可下单量50！");
    }

    /** The idle timeout logs out of a trade screen that was stopped and shown again. */
    @Test
    public void idleTimeoutAfterComingBack() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        Instrumentation host = InstrumentationRegistry.getInstrumentation();
        host.callActivityOnPause(trade);
        host.callActivityOnStop(trade);
        host.callActivityOnRestart(trade);
        host.callActivityOnStart(trade);
        host.callActivityOnResume(trade);
        int minutes = ATradeApp.appData.getTimeoutMinutes();
        try {
            ATradeApp.appData.setTimeoutMinutes(0);
            waitForToast("登录超时，请重新登录");
        } finally {
            ATradeApp.appData.setTimeoutMinutes(minutes);
        }
        assertTrue(device.waitForNext(trade, 5000) instanceof AtyLogin);
    }

    /** J68: a condition order waits in the list until it is cancelled. */
    @Test
    public void conditionOrder() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        ConditionOrderFragment page = conditionPage(trade);
        View header = page.getView();
        type(header, R.id.xg_cond_edit_price, page.limitUp);
        type(header, R.id.xg_cond_edit_wprice, page.newPrice);
        type(header, R.id.xg_cond_edit_trade, "3");
        click(header.findViewById(R.id.xg_cond_btn_submit));
        assertTrue(texts(trade).toString(), texts(trade).contains("当普洱茶A01最新价>=" + page.limitUp + "以" + page.newPrice + "的价格"));
        confirm();
        waitForDialog("下单成功");
        ListView list = list(header, R.id.xg_cond_listview);
        String condition = "最新价>=" + page.limitUp;
        waitFor(() -> row(list, "CONDITION", condition) != null);
        Map<String, String> order = row(list, "CONDITION", condition);
        assertEquals("N", order.get("STATE"));
        assertEquals("3", order.get("NUM"));

        click(rowView(list, R.id.xg_cond_item_tv_condition, condition));
        waitForDialog("确定撤销此条件单？");
        waitForDialog("撤单成功");
        waitFor(() -> "C".equals(row(list, "BILLNO", order.get("BILLNO")).get("STATE")));
    }

    /** J68 checks: quantity missing, 0 or over the orderable, prices missing, off the tick, outside the limits. */
    @Test
    public void conditionChecks() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        ConditionOrderFragment page = conditionPage(trade);
        String price = page.newPrice;
        expectDialog(page, "", "", "", "请输入订单数量");
        expectDialog(page, "", "", "0", "订单数量不能为0");
        expectDialog(page, "", "", String.valueOf(page.maxBuyQty + 1), "订单数量不能大于可委托数量" + page.maxBuyQty);
        expectDialog(page, "", price, "1", "请输入市价满足条件价格");
        expectDialog(page, price, "", "1", "请输入委托价格");
        expectDialog(page, price + "5", price, "1", "价格必须为最小变动价位:0.01的整数倍");
        String range = "【" + page.limitDown + "," + page.limitUp + "】";
        expectDialog(page, "200.00", price, "1", "输入的条件价格需要在跌停价与涨停价之间" + range);
        expectDialog(page, price, "1.00", "1", "输入的委托价格需要在跌停价与涨停价之间" + range);
    }

    /** J69: a stop-loss / take-profit order on the buy position, then cancelled. */
    @Test
    public void stopOrder() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        StopLossOrderFragment page = stopPage(trade);
        View header = page.getView();
        String loss = new BigDecimal(page.limitDown).add(BigDecimal.ONE).toPlainString();
        String profit = new BigDecimal(page.limitUp).subtract(BigDecimal.ONE).toPlainString();
        type(header, R.id.xg_zszy_edit_price_loss, loss);
        type(header, R.id.xg_zszy_edit_price_profit, profit);
        type(header, R.id.xg_zszy_edit_num, "5");
        click(header.findViewById(R.id.btn_select_invalid_date));
        PopupWindow picker = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        click(picker.getContentView().findViewById(R.id.btn_ok));
        assertTrue(text(header, R.id.tv_invalid_date).matches("\\d{4}-\\d{2}-\\d{2}"));
        click(header.findViewById(R.id.xg_zszy_btn_submit));
        assertTrue(texts(trade).containsAll(List.of("确认提交?", loss, profit, "5")));
        confirm();
        waitForDialog("下单成功");
        ListView list = list(header, R.id.xg_zszy_listview);
        waitFor(() -> row(list, "UPPRICE", profit) != null);
        Map<String, String> order = row(list, "UPPRICE", profit);
        assertEquals(loss, order.get("DOWNPRICE"));
        assertEquals("N", order.get("STATE"));

        click(rowView(list, R.id.xg_zszy_item_tv_price, profit + "/" + loss));
        waitForDialog("确定撤销此条止盈止损单？");
        waitForDialog("撤单成功");
        waitFor(() -> "C".equals(row(list, "BILLNO", order.get("BILLNO")).get("STATE")));
    }

    /** J69 checks: no position, quantity 0 or over the position, no price, each side's price rules. */
    @Test
    public void stopChecks() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        StopLossOrderFragment page = stopPage(trade);
        String last = page.newPrice;
        String held = String.valueOf(page.holdNum);
        expectStop(page, "", "", "0", "订单数量不能为0");
        expectStop(page, "", "", String.valueOf(page.holdNum + 1), "订单数量不能大于持仓数量" + held);
        expectStop(page, "", "", "1", "请输入止盈价或止损价");
        expectStop(page, last, "", "1", "当持仓方向为买入时,止损价格不能高于市价" + last);
        expectStop(page, page.limitDown, "", "1", "当持仓方向为买入时,止损价格不能低于跌停价" + page.limitDown);
        expectStop(page, "", last, "1", "当持仓方向为买入时,止盈价格不能低于市价" + last);
        expectStop(page, "", page.limitUp, "1", "当持仓方向为买入时,止盈价格不能高于涨停" + page.limitUp);

        selectWare(page, R.id.xg_zszy_spinner, "B01");
        waitFor(() -> page.direction == 2);
        expectStop(page, page.newPrice, "", "1", "当持仓方向为卖出时,止损价格不能低于市价" + page.newPrice);
        expectStop(page, "", page.newPrice, "1", "当持仓方向为卖出时,止盈价格不能高于市价" + page.newPrice);

        selectWare(page, R.id.xg_zszy_spinner, "A02");
        waitFor(() -> "您当前没有该商品的持仓，不能进行止盈止损操作".equals(latestToast()));
        assertFalse(page.getView().findViewById(R.id.xg_zszy_btn_submit).isEnabled());
    }

    /** J70: an order resting at the lower limit is revoked from the 撤单 page. */
    @Test
    public void revokeOrder() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        BuySellFragment buy = buySell(trade, BUY);
        order(buy, buy.selectedWare.get("LIMITDOWN"), "1");
        confirm();
        String serial = waitForToast("委托成功").replaceAll(".*：", "");

        pageTab(trade, REVOKE);
        RevokeOrderFragment revoke = page(trade, REVOKE);
        ListView list = list(revoke.getView(), R.id.xg_revoke_listview);
        waitFor(() -> row(list, "SERIALNO", serial) != null);
        click(rowView(list, R.id.xg_revoke_item_tv_serialno, serial).findViewById(R.id.xg_revoke_item_cb));
        click(revoke.getView().findViewById(R.id.xg_revoke_btn_submit));
        waitForDialog("确认撤销选中的委托单？");
        waitForDialog("撤单成功");
        waitFor(() -> row(list, "SERIALNO", serial) == null);
    }

    /** J71: today's order and deal of a buy, and the seeded history pages. */
    @Test
    public void queries() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        BuySellFragment buy = buySell(trade, BUY);
        order(buy, buy.selectedWare.get("LIMITUP"), "1");
        confirm();
        String serial = waitForToast("委托成功").replaceAll(".*：", "");

        Map<String, String> order = queryRow(trade, ORDERS, "SERIALNO", serial);
        assertEquals("Y", order.get("STATE"));
        assertEquals("1", order.get("DEALNUM"));
        Map<String, String> deal = queryRow(trade, DEALS, "SERIALNO", serial);
        assertEquals(new BigDecimal(deal.get("PRICE")).setScale(2).toPlainString(), deal.get("MONEY"));
        assertEquals("C", queryRow(trade, ORDER_HISTORY, "SERIALNO", "50003").get("STATE"));
        assertEquals("4450.00", queryRow(trade, DEAL_HISTORY, "DEALNO", "70002").get("MONEY"));
        assertTrue(texts(trade).containsAll(List.of("酱香酒\nB01", "4450.00")));
    }

    /**
     * J72: funds and holdings; a holding's row opens, on its ware, the page of its quantity: goods
     * (A02, bought on the buy page) the sell page, a borrowed (融货) holding the buy page, in any order.
     */
    @Test
    public void fundsAndPositions() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        BuySellFragment buy = buySell(trade, BUY);
        selectWare(buy, R.id.trade_sp_ware_list, "A02");
        waitFor(() -> buy.selectedWare != null && "A02".equals(buy.selectedWare.get("WAREID")));
        order(buy, buy.selectedWare.get("LIMITUP"), "4");
        confirm();
        waitForToast("委托成功");
        ListView list = holdings(trade);
        waitFor(() -> !"--".equals(text(page(trade, OWN_FUNDS).getView(), R.id.xg_own_funds_tv_enablemoney)));
        assertEquals("5", row(list, "WAREID", "B01").get("RHNUMBER"));
        String goods = row(list, "WAREID", "A02").get("GOODSNUM");
        holdingOpens(trade, list, "龙井茶\nA02", SELL, goods);
        holdingOpens(trade, holdings(trade), "酱香酒\nB01", BUY, "5");
        holdingOpens(trade, holdings(trade), "龙井茶\nA02", SELL, goods);
        holdingOpens(trade, holdings(trade), "普洱茶\nA01", SELL, row(list, "WAREID", "A01").get("GOODSNUM"));
    }

    /** The 资金持仓 page's holdings, once in and the pager has settled (its scroll ended, far pages gone). */
    private ListView holdings(XGAtyFragmentTransaction trade) {
        ViewPager pager = (ViewPager) trade.findViewById(R.id.viewpager_trade_fragment);
        boolean[] settled = {false};
        ViewPager.OnPageChangeListener listener = new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageScrollStateChanged(int state) {
                settled[0] = state == ViewPager.SCROLL_STATE_IDLE;
            }
        };
        pager.addOnPageChangeListener(listener);
        pageTab(trade, OWN_FUNDS);
        waitFor("scroll ended", () -> {
            pager.computeScroll(); // what each drawn frame does
            return settled[0];
        });
        pager.removeOnPageChangeListener(listener);
        device.idle(500);
        ListView list = list(page(trade, OWN_FUNDS).getView(), R.id.xg_own_listview_one);
        waitFor(() -> row(list, "WAREID", "B01") != null);
        return list;
    }

    /** Taps the holding; the buy/sell page {@code position} shows its ware (the account's too) with the quantity. */
    private void holdingOpens(XGAtyFragmentTransaction trade, ListView list, String label, int position, String num) {
        click(rowView(list, R.id.xg_own_item_tv_ware, label));
        device.idle(500);
        assertEquals(position, ((ViewPager) trade.findViewById(R.id.viewpager_trade_fragment)).getCurrentItem());
        BuySellFragment page = page(trade, position);
        waitFor(() -> page.selectedWare != null && label.endsWith(page.selectedWare.get("WAREID")));
        assertTrue(label.endsWith(ATradeApp.appData.getAccount(AccountType.NFXG).getWareId()));
        assertEquals(new BigDecimal(num).setScale(2).toPlainString(), text(page.getView(), R.id.trade_edit_num_input));
    }

    /** J73: the funds password opens the transfer tabs; a deposit shows in today's transfers. */
    @Test
    public void fundsTransfer() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        pageTab(trade, FUNDS);
        waitForDialog(null);
        Dialog password = Device.showingDialog();
        click(password.findViewById(R.id.dialog_positive));
        assertEquals("请输入资金密码", latestToast());
        ((EditText) password.findViewById(R.id.xg_funds_dialog_edit_pwd)).setText("123456");
        click(password.findViewById(R.id.dialog_positive));
        waitFor(() -> "资金密码错误".equals(latestToast()));
        ((EditText) password.findViewById(R.id.xg_funds_dialog_edit_pwd)).setText("222222");
        click(password.findViewById(R.id.dialog_positive));
        waitFor(() -> !password.isShowing());
        FundsFragment funds = page(trade, FUNDS);
        View pay = funds.getChildFragmentManager().findFragmentById(R.id.xg_funds_fragment_container).getView();
        assertNotNull(pay);
        type(pay, R.id.trade_funds_pay_edit_changemoney, "100");
        type(pay, R.id.trade_funds_pay_edit_pwd, "222222");
        click(pay.findViewById(R.id.trade_funds_pay_btn_submit));
        confirm();
        waitFor(() -> texts(trade).toString().contains("入金成功"));
    }

    /** J74: a package is applied for; it shows among my packages and raises the quota. */
    @Test
    public void applyPackage() throws Exception {
        XGAtyFragmentTransaction trade = startXg();
        pageTab(trade, COMBO);
        ComboTradeFragment combos = page(trade, COMBO);
        View view = combos.getView();
        waitFor(() -> !"--".equals(text(view, R.id.xg_combo_collect_tv_quota)));
        BigDecimal quota = new BigDecimal(text(view, R.id.xg_combo_collect_tv_quota));
        clickText(trade, "申购套餐");
        ListView list = list(view, R.id.xg_combo_do_lv);
        waitFor(() -> row(list, "TAOCANID", "TC01") != null);
        click(rowView(list, R.id.xg_combo_do_item_tv_comm, "月度套餐").findViewById(R.id.xg_combo_do_item_btn_apply));
        assertTrue(texts(trade).contains("确定申请:月度套餐套餐吗?"));
        confirm();
        waitForDialog("撤单成功");
        clickText(trade, "我的套餐");
        waitFor(() -> quota.add(new BigDecimal("500")).compareTo(new BigDecimal(text(view, R.id.xg_combo_collect_tv_quota))) == 0);
    }

    // ------------------------------------------------------------------ steps

    /** NFXG mode: start, 交易 tab → login → the first page (行情) → 交易 tab. */
    private XGAtyFragmentTransaction startXg() throws Exception {
        Activity quotes = startMode(AccountType.NFXG);
        assertTrue(String.valueOf(quotes), quotes instanceof AtyQuotation);
        Activity first = loginFromTab(quotes, 2, "500001");
        assertTrue(String.valueOf(first), first instanceof AtyQuotation);
        Activity trade = tab(first, 2);
        assertTrue(String.valueOf(trade), trade instanceof XGAtyFragmentTransaction);
        return (XGAtyFragmentTransaction) trade;
    }

    /** The buy or sell page, once its ware's limits and the holdings are in. */
    private BuySellFragment buySell(XGAtyFragmentTransaction trade, int position) {
        if (position != BUY) {
            pageTab(trade, position);
        }
        BuySellFragment page = page(trade, position);
        waitFor(() -> page.selectedWare != null && !page.orderSummaryRows.isEmpty());
        return page;
    }

    private ConditionOrderFragment conditionPage(XGAtyFragmentTransaction trade) {
        pageTab(trade, CONDITION);
        ConditionOrderFragment page = page(trade, CONDITION);
        waitFor(() -> page.limitUp != null && "A01".equals(page.wareId));
        return page;
    }

    private StopLossOrderFragment stopPage(XGAtyFragmentTransaction trade) {
        pageTab(trade, STOP);
        StopLossOrderFragment page = page(trade, STOP);
        waitFor(() -> page.limitUp != null && page.holdNum > 0);
        return page;
    }

    /** The signed quantity of the ware's holding on the buy/sell page (sell positions negative). */
    private static int held(BuySellFragment page, String wareId) {
        for (Map<String, String> row : new ArrayList<>(page.orderSummaryRows)) {
            if (wareId.equals(row.get("WAREID"))) {
                int num = Integer.parseInt(row.get("NUM"));
                return "B".equals(row.get("BUYORSAL")) ? num : -num;
            }
        }
        return 0;
    }

    /** Enters price (null: leave it) and quantity on the buy/sell page and taps its order button. */
    private void order(BuySellFragment page, String price, String num) {
        if (price != null) {
            type(page.getView(), R.id.trade_edit_price_input, price);
        }
        type(page.getView(), R.id.trade_edit_num_input, num);
        click(page.getView().findViewById(R.id.trade_btn_order));
    }

    private void expectToast(BuySellFragment page, String price, String num, String message) {
        order(page, price, num);
        assertEquals(message, latestToast());
    }

    /** Condition page: trigger price, order price, quantity, submit; the message dialog is closed. */
    private void expectDialog(ConditionOrderFragment page, String touch, String price, String num, String message) {
        View header = page.getView();
        type(header, R.id.xg_cond_edit_price, touch);
        type(header, R.id.xg_cond_edit_wprice, price);
        type(header, R.id.xg_cond_edit_trade, num);
        click(header.findViewById(R.id.xg_cond_btn_submit));
        assertTrue(texts(page.getActivity()).toString(), texts(page.getActivity()).contains(message));
        confirm();
    }

    /** Stop page: stop loss, take profit, quantity, submit; the message dialog is closed. */
    private void expectStop(StopLossOrderFragment page, String loss, String profit, String num, String message) {
        View header = page.getView();
        type(header, R.id.xg_zszy_edit_price_loss, loss);
        type(header, R.id.xg_zszy_edit_price_profit, profit);
        type(header, R.id.xg_zszy_edit_num, num);
        click(header.findViewById(R.id.xg_zszy_btn_submit));
        assertTrue(texts(page.getActivity()).toString(), texts(page.getActivity()).contains(message));
        confirm();
    }

    private void selectWare(Fragment page, int spinnerId, String wareId) {
        Spinner spinner = (Spinner) page.getView().findViewById(spinnerId);
        for (int i = 0; i < spinner.getCount(); i++) {
            if (wareId.equals(((Map<?, ?>) spinner.getItemAtPosition(i)).get("WAREID"))) {
                spinner.setSelection(i);
            }
        }
        device.idle(500);
    }

    /** Opens the query page and waits for the row whose key has the value. */
    private Map<String, String> queryRow(XGAtyFragmentTransaction trade, int position, String key, String value) {
        pageTab(trade, position);
        QueryResultFragment page = page(trade, position);
        ListView list = list(page.getView(), R.id.xg_query_result_ptr_lv);
        waitFor(() -> row(list, key, value) != null);
        return row(list, key, value);
    }

    /** The dialog showing (with the text, when given) is answered with its positive button. */
    private void waitForDialog(String text) {
        waitFor(() -> Device.showingDialog() != null && Device.showingDialog().isShowing()
                && (text == null || texts(Device.showingDialog().getWindow().getDecorView()).toString().contains(text)));
        if (text != null) {
            confirm();
        }
    }

    /** The list's row view whose text view of the id shows the text; the rows (newest first) are scrolled to. */
    private View rowView(ListView list, int id, String text) {
        list.setSelection(list.getHeaderViewsCount());
        device.idle(300);
        for (int i = 0; i < list.getChildCount(); i++) {
            View label = list.getChildAt(i).findViewById(id);
            if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
                return list.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }
}
