package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.DialogInterface;
import android.support.v4.app.Fragment;
import android.widget.ListView;
import android.widget.Spinner;

import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Map;

import apphost.Device;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** J65-J66: the TZP (spot) trade pages from the app's start in TZP mode, against the server. */
public class TzpTradeTest extends AppTestBase {

    /** J65: a limit buy, a market sell and a fixed-price group-buy, each confirmed and placed. */
    @Test
    public void buySellAndGroupBuy() throws Exception {
        TzpAtyFragmentTransaction trade = openTrade();
        BuySaleFragment buy = page(trade, 0, "A01");
        waitFor(() -> held(buy, "A01") > 0);
        double held = held(buy, "A01");
        order(buy, buy.currentWare.get("LIMITUP"), "2");
        assertTrue(latestToast(), latestToast().startsWith("委托成功"));
        waitFor(() -> held(buy, "A01") == held + 2);

        BuySaleFragment sell = page(trade, 1, "A01");
        click(sell.getView().findViewById(R.id.trade_wfi_img_switch_price_type));
        waitFor(() -> !sell.priceInput.isEnabled());
        order(sell, null, "1");
        assertTrue(latestToast(), latestToast().contains("已成交"));
        waitFor(() -> held(sell, "A01") == held + 1);

        BuySaleFragment group = page(trade, 2, "B01");
        assertEquals("860.00", group.priceInput.getText().toString());
        String funds = group.availableFundsText.getText().toString();
        order(group, null, "2");
        assertTrue(latestToast(), latestToast().startsWith("团购委托成功"));
        waitFor(() -> !funds.equals(group.availableFundsText.getText().toString()));
        String orderNo = latestToast().substring(latestToast().indexOf('：') + 1);
        waitFor(() -> group.orderListData.stream().anyMatch(r -> orderNo.equals(r.get("ORDERNO")) && "N".equals(r.get("STATUS"))));
    }

    /** J65 checks: incomplete input, tick multiple, limits, quantity over ONCEMAXNUM / the max. */
    @Test
    public void orderChecks() throws Exception {
        TzpAtyFragmentTransaction trade = openTrade();
        BuySaleFragment buy = page(trade, 0, "B01");
        check(buy, "", "1", "价格或数量填写不完整，请确认后再提交！");
        check(buy, "880.05", "1", "价格必须为最小变动价位:0.10的整数倍");
        check(buy, "2000.00", "1", "输入价格必须介于涨停价与跌停价之间！");
        check(buy, "880.00", "11", "输入数量必须小于单笔最大可下单量10！");
        select(buy, "A02");
        check(buy, "56.50", "5000", "输入数量必须小于最大可买量！");
        BuySaleFragment sell = page(trade, 1, "A02");
        check(sell, "56.50", "1", "最大可卖量为0，资金不足！");
        click(sell.getView().findViewById(R.id.trade_wfi_img_switch_price_type));
        waitFor(() -> !sell.priceInput.isEnabled());
        check(sell, null, "", "数量填写不完整，请确认后再提交！");
        // 团购 of a bid-priced ware: "−" on an empty quantity gives its minimum; no price is refused.
        BuySaleFragment group = page(trade, 2, "A02");
        type(group.getView(), R.id.trade_edit_num_input, "");
        click(group.getView().findViewById(R.id.trade_btn_num_reduce));
        assertEquals("10.00", group.numInput.getText().toString());
        check(group, "", "10", "价格填写不完整，请确认后再提交！");
    }

    /**
     * J66: orders, deals and allotments of the last week, then of a month back; a second pick
     * (after a pull-up past the last page) reloads the new range from its first page.
     */
    @Test
    public void historiesByDates() throws Exception {
        TzpAtyFragmentTransaction trade = openTrade();
        Fragment orders = pageFragment(trade, 3);
        waitFor(() -> listed(orders, R.id.tzp_his_order_listview, "ORDERNO", "1004"));
        assertFalse(listed(orders, R.id.tzp_his_order_listview, "ORDERNO", "1001"));
        pick(orders, R.id.tzp_date_picker_tv_start, -30);
        waitFor(() -> listed(orders, R.id.tzp_his_order_listview, "ORDERNO", "1001"));
        pullUp(orders, R.id.tzp_his_order_listview);
        pick(orders, R.id.tzp_date_picker_tv_start, -10);
        waitFor(() -> !listed(orders, R.id.tzp_his_order_listview, "ORDERNO", "1001"));

        Fragment deals = pageFragment(trade, 4);
        waitFor(() -> listed(deals, R.id.tzp_his_deal_listview, "DEALNO", "5002"));
        assertFalse(listed(deals, R.id.tzp_his_deal_listview, "DEALNO", "5001"));
        pick(deals, R.id.tzp_date_picker_tv_start, -30);
        waitFor(() -> listed(deals, R.id.tzp_his_deal_listview, "DEALNO", "5001"));
        pullUp(deals, R.id.tzp_his_deal_listview);
        pick(deals, R.id.tzp_date_picker_tv_end, -10);
        waitFor(() -> !listed(deals, R.id.tzp_his_deal_listview, "DEALNO", "5002"));

        Fragment distribution = pageFragment(trade, 5);
        waitFor(() -> listed(distribution, R.id.tzp_distribution_listview, "ORDERNO", "1005"));
        assertFalse(listed(distribution, R.id.tzp_distribution_listview, "ORDERNO", "1002"));
        pick(distribution, R.id.tzp_date_picker_tv_start, -30);
        waitFor(() -> listed(distribution, R.id.tzp_distribution_listview, "DISTNUM", "3"));
        pick(distribution, R.id.tzp_date_picker_tv_end, -15);   // no allotment in that range
        waitFor(() -> !listed(distribution, R.id.tzp_distribution_listview, "DISTNUM", "3"));
    }

    /** J66 checks: a start date in the future, an end date before the start date. */
    @Test
    public void dateChecks() throws Exception {
        TzpAtyFragmentTransaction trade = openTrade();
        Fragment orders = pageFragment(trade, 3);
        pick(orders, R.id.tzp_date_picker_tv_start, 2);
        assertEquals("开始日期还没发生！！！", latestToast());
        pick(orders, R.id.tzp_date_picker_tv_start, -3);
        pick(orders, R.id.tzp_date_picker_tv_end, -5);
        assertEquals("结束日期早于开始日期！！！", latestToast());
    }

    // ---- steps ----

    /** TZP mode: start, 交易 tab → login → the first page → 交易 tab. */
    private TzpAtyFragmentTransaction openTrade() throws Exception {
        Activity quotation = startMode(AccountType.TZP);
        assertTrue(String.valueOf(quotation), quotation instanceof TZPActiyQuotation);
        Activity first = loginFromTab(quotation, 2, "600001");
        assertTrue(String.valueOf(first), first instanceof TZPActiyQuotation);
        Activity trade = tab(first, 2);
        assertTrue(String.valueOf(trade), trade instanceof TzpAtyFragmentTransaction);
        return (TzpAtyFragmentTransaction) trade;
    }

    /** Taps the page's tab in the strip and returns its fragment. */
    private Fragment pageFragment(TzpAtyFragmentTransaction trade, int position) {
        pageTab(trade, position);
        return page(trade, position);
    }

    /** Opens a buy/sell/group-buy page and selects the ware; waits for its detail. */
    private BuySaleFragment page(TzpAtyFragmentTransaction trade, int position, String wareId) {
        BuySaleFragment page = (BuySaleFragment) pageFragment(trade, position);
        waitFor(() -> page.wareList.size() > 0);
        select(page, wareId);
        return page;
    }

    private void select(BuySaleFragment page, String wareId) {
        Spinner spinner = (Spinner) page.getView().findViewById(R.id.trade_sp_ware_list);
        for (int i = 0; i < page.wareList.size(); i++) {
            if (wareId.equals(page.wareList.get(i).get("WAREID"))) {
                spinner.setSelection(i);
            }
        }
        waitFor(() -> page.currentWare != null && wareId.equals(page.currentWare.get("WAREID"))
                && page.currentWare.containsKey("LIMITUP") && page.orderButton.isEnabled());
    }

    private void fill(BuySaleFragment page, String price, String num) {
        if (price != null) {
            type(page.getView(), R.id.trade_edit_price_input, price);
        }
        type(page.getView(), R.id.trade_edit_num_input, num);
        click(page.getView().findViewById(R.id.trade_btn_order));
    }

    /** Fills, taps the order button, confirms, and waits for the result toast. */
    private void order(BuySaleFragment page, String price, String num) {
        ShadowDialog.reset();
        fill(page, price, num);
        Dialog confirm = Device.showingDialog();
        assertNotNull("no confirm dialog: " + latestToast(), confirm);
        List<String> shown = texts(confirm.getWindow().getDecorView());
        assertTrue(shown.toString(), shown.contains("下单信息确认") && shown.contains(num));
        String before = latestToast();
        click(confirm.findViewById(R.id.dialog_positive));
        waitFor(() -> latestToast() != null && !latestToast().equals(before));
        waitFor(() -> page.orderButton.isEnabled());
    }

    private void check(BuySaleFragment page, String price, String num, String message) {
        fill(page, price, num);
        assertEquals(message, latestToast());
        assertTrue(page.orderButton.isEnabled());
    }

    /** Taps a date field and picks today + days in its date picker. */
    private void pick(Fragment page, int field, int days) {
        click(page.getView().findViewById(field));
        DatePickerDialog picker = (DatePickerDialog) Device.showingDialog();
        Calendar c = Calendar.getInstance();
        c.add(Calendar.DAY_OF_MONTH, days);
        picker.updateDate(c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH));
        click(picker.getButton(DialogInterface.BUTTON_POSITIVE));
    }

    /** Scrolls the page's list to its last row and pulls up for the next page. */
    private void pullUp(Fragment page, int listId) {
        ListView list = list(page.getView(), listId);
        list.setSelection(list.getCount() - 2);   // the last row (the footer below it cannot be selected)
        device.idle(100);
        pull(page.getView().findViewById(listId), false);
    }

    /** The held quantity of the ware in the page's holdings list (0 when not listed). */
    private static double held(BuySaleFragment page, String wareId) {
        for (Map<String, String> row : new ArrayList<>(page.holdOrderData)) {
            if (wareId.equals(row.get("WAREID"))) {
                return Double.parseDouble(row.get("HOLDNUM"));
            }
        }
        return 0;
    }

    /** Whether the page's list holds a row with the value (rows below the screen included). */
    private static boolean listed(Fragment page, int listId, String key, String value) {
        return row(list(page.getView(), listId), key, value) != null;
    }
}
