/*
 * Drives the SALE trade mode from the app's start against the server, using the screen helpers of
 * AppTestBase. startSale logs in as 900001 from the market screen and stops on the 我的 screen,
 * keeping it in the mine field. trade() goes on to the 交易 tab, and menu() opens 我的 items as pages
 * hosted by AtyFragmentTransactionMore. Tests set fragment fields directly, confirm dialogs only
 * after checking their text, and poll fragment state and list rows until the server's replies are
 * in. The row helpers account for list headers and scrolling, and SaleOperator changes server data
 * for one check.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.app.Activity;
import android.app.Dialog;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.Spinner;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.market.AtyMarket;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.AtyFragmentTransactionMore;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.common.activity.AtySet;
import com.quarilia.mit_atrade.trapattern.sale.AtyMine;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

import apphost.Device;
import stubserver.SaleOperator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J53-J59: the SALE trade mode from the app's start (SALE build), against the server. */
public class SaleTradeTest extends AppTestBase {

    /**
     * Set by every startSale call, including the one inside trade(), so a test that began with
     * trade() can still open 我的 menus through it.
     */
    private AtyMine mine;

    /** J53: a sell listing of A01 is placed; the sellable quantity drops and the 撤单 page lists it. */
    @Test
    public void listOrder() throws Exception {
        SaleAtyFragmentTransaction trade = trade();
        SaleTradeFragment list = (SaleTradeFragment) page(trade, 0);
        // On the sale side the sellable label shows SMAXNUM with two decimals, for example "50" as
        // "50.00"; the wait ends once both agree.
        click(list.getView().findViewById(R.id.rbtn_sale));
        waitFor(() -> list.currentGoods.containsKey("SMAXNUM") && list.canGpNumText.getText().toString()
                .equals(list.currentGoods.get("SMAXNUM") + ".00"));
        int sellable = Integer.parseInt(list.currentGoods.get("SMAXNUM"));
        // The inputs are filled through the fragment's fields instead of by typing.
        list.priceInput.setText("105.00");
        list.gpNumInput.setText("3");
        click(list.gpButton);
        confirm("下单信息确认");
        // The result comes back in a dialog, which is only looked for after the reset done inside
        // confirm.
        waitFor(() -> Device.showingDialog() != null);
        assertTrue(texts(trade).toString(), texts(trade).contains("下单成功！"));
        // The sellable quantity must fall by the 3 listed, for example from "50.00" to "47.00".
        waitFor(() -> list.canGpNumText.getText().toString().equals((sellable - 3) + ".00"));
        SaleRevokeFragment revoke = (SaleRevokeFragment) page(trade, 2);
        // The newest order is expected first in the revoke list.
        waitFor(() -> revoke.orders.size() > 0 && "105.00".equals(revoke.orders.get(0).get("PRICE")));
        assertEquals("3", revoke.orders.get(0).get("NUM"));
        // "N" is the status of a live listing; after a revoke the same row shows "C", as in
        // revokeOrders.
        assertEquals("N", revoke.orders.get(0).get("STATUS"));
    }

    /** J53 checks: no price, no quantity, a price outside the limits (app and server). */
    @Test
    public void listOrderChecks() throws Exception {
        SaleAtyFragmentTransaction trade = trade();
        SaleTradeFragment list = (SaleTradeFragment) page(trade, 0);
        // With both fields empty the price is checked first, then the quantity.
        click(list.gpButton);
        assertEquals("请输入价格", latestToast());
        list.priceInput.setText("100.00");
        click(list.gpButton);
        assertEquals("请输入挂牌数量", latestToast());
        list.priceInput.setText("200.00");
        // The raise button checks the price against the limits on the app side. The same price
        // sent by the order button instead reaches the confirmation, and the refusal comes back
        // from the server.
        click(list.getView().findViewById(R.id.trade_btn_price_raise));
        assertEquals("输入价格无效，须介于涨停价与跌停价之间！", latestToast());
        list.priceInput.setText("200.00");
        list.gpNumInput.setText("1");
        click(list.gpButton);
        confirm("下单信息确认");
        waitFor(() -> latestToast().startsWith("挂牌价格须介于跌停价"));
    }

    /** J54: a pre-order is saved locally, sent as a listing, and another one voided. */
    @Test
    public void preOrders() throws Exception {
        SalePreOrderTradeFragment pre = (SalePreOrderTradeFragment) menu(startSale(), R.id.sd_menu_item_sale_pre_order_query);
        select(pre, "A02");
        savePreOrder(pre, "54.00", "2");
        assertEquals("保存成功！", latestToast());
        // The newest pre-order is expected at index 0 of the list.
        waitFor(() -> pre.preOrderList.size() > 0 && "54.00".equals(pre.preOrderList.get(0).getPrice()));
        assertEquals("未发送", rowText(pre.preOrderListView, 0, R.id.sale_item_tv_status));
        click(row(pre.preOrderListView, 0).findViewById(R.id.sale_item_btn_send));
        waitFor(() -> "下单成功！".equals(latestToast()));
        waitFor(() -> "已发送".equals(rowText(pre.preOrderListView, 0, R.id.sale_item_tv_status)));
        // The idle lets the send finish its refresh before the next save, which would otherwise
        // race the row updates.
        device.idle(1000);
        savePreOrder(pre, "53.00", "1");
        waitFor(() -> "53.00".equals(pre.preOrderList.get(0).getPrice()));
        // The count is taken before voiding, so the drop by exactly one can be checked.
        int rows = pre.preOrderList.size();
        click(row(pre.preOrderListView, 0).findViewById(R.id.sale_item_btn_cancel));
        waitFor(() -> "作废成功！".equals(latestToast()));
        waitFor(() -> pre.preOrderList.size() == rows - 1);
    }

    /** J54 checks: incomplete input, tick multiple, limits; the table is emptied on a new trade date. */
    @Test
    public void preOrderChecks() throws Exception {
        AtyMine mine = startSale();
        SalePreOrderTradeFragment pre = (SalePreOrderTradeFragment) menu(mine, R.id.sd_menu_item_sale_pre_order_query);
        select(pre, "B01");
        fillPreOrder(pre, "", "1");
        assertEquals("价格或数量填写不完整，请确认后再提交！", latestToast());
        fillPreOrder(pre, "880.05", "1");
        // 880.05 is not a whole multiple of the 0.10 tick.
        assertEquals("价格必须为最小变动价位:0.10的整数倍", latestToast());
        fillPreOrder(pre, "2000.00", "1");
        assertEquals("输入价格必须介于涨停价与跌停价之间！", latestToast());
        savePreOrder(pre, "880.00", "1");
        waitFor(() -> pre.preOrderList.size() > 0);
        // The page is closed so the next menu tap builds a fresh one that reads the stored date
        // again.
        pre.getActivity().finish();
        // The key joins the account id and "DbDate". Storing an old date makes the stored table
        // count as from another trade date, so the fresh page must empty it and store today's
        // trade date.
        String key = ATradeApp.appData.getAccount(AccountType.SALE).getAccountId() + "DbDate";
        PreferenceStore.saveString(mine, key, "2000-01-01");
        SalePreOrderTradeFragment again = (SalePreOrderTradeFragment) menu(mine, R.id.sd_menu_item_sale_pre_order_query);
        waitFor(() -> mine.getString(R.string.no_data).equals(latestToast()));
        assertEquals(0, again.preOrderList.size());
        assertEquals(ATradeApp.appData.getAccount(AccountType.SALE).getTradeDate(), PreferenceStore.getString(mine, key));
    }

    /** J55: a fixed-price group-buy of S01; the subscribed quantity rises. */
    @Test
    public void groupBuy() throws Exception {
        SaleTradeSubscribeFragment buy = groupBuyPage(startSale(), "S01");
        String before = buy.hasSubNumView.getText().toString();
        // The group-buy price is filled in by the page for S01, so only the quantity is typed.
        assertEquals("20.00", buy.priceInput.getText().toString());
        buy.numInput.setText("20");
        click(buy.orderButton);
        confirm("下单信息确认");
        waitFor(() -> Device.showingDialog() != null);
        assertTrue(texts(buy.getActivity()).contains("团购成功！"));
        waitFor(() -> !before.equals(buy.hasSubNumView.getText().toString()));
        // The subscribed count must rise by the 20 bought; number() drops labels and commas, and
        // the delta of 0 demands an exact match.
        assertEquals(number(before) + 20, number(buy.hasSubNumView.getText().toString()), 0);
    }

    /** J55 checks: no ware open, price outside MIN/MAX or off the tick, quantity over the maxima. */
    @Test
    public void groupBuyChecks() throws Exception {
        AtyMine mine = startSale();
        // The group-buy periods are moved to a past range so no ware is open. The finally block
        // restores them even if the check fails, so the rest of the test finds open group buys.
        SaleOperator.setGroupBuyPeriods(server, "20200101", "20201231");
        try {
            SaleTradeSubscribeFragment none = (SaleTradeSubscribeFragment) menu(mine, R.id.sd_menu_item_sale_ware_subscribe);
            device.idle(500);
            // The idle gives the empty ware list time to arrive before it is checked.
            assertTrue(none.wareList.isEmpty());
            click(none.orderButton);
            assertEquals("品种为空，请检查后重试", latestToast());
            none.getActivity().finish();
        } finally {
            SaleOperator.setGroupBuyPeriods(server, "20240101", "20991231");
        }
        SaleTradeSubscribeFragment buy = groupBuyPage(mine, "S02");
        // 45 is above the maximum of 40.00.
        subscribe(buy, "45", "10");
        assertEquals("输入价格不能低于30.00高于40.00", latestToast());
        // 30.30 is inside 30.00–40.00 but not a whole multiple of the 0.50 tick.
        subscribe(buy, "30.30", "10");
        assertEquals("价格必须为最小变动价位:0.50的整数倍", latestToast());
        // 600 is over the single-order maximum of 500.
        subscribe(buy, "35.00", "600");
        assertEquals("输入数量必须小于单笔最大可下单量500！", latestToast());
        select(buy, "S01");
        // A null price leaves the page's own price in place, so only the quantity limit can fail.
        subscribe(buy, null, "5000");
        assertEquals("输入数量必须小于最大可买量！", latestToast());
    }

    /** J56: 周八's sell listing of A01 is chosen and 2 are taken; today's deals show the deal. */
    @Test
    public void takeListing() throws Exception {
        SaleAtyFragmentTransaction trade = trade();
        PledgeOrderFragment take = (PledgeOrderFragment) page(trade, 1);
        chooseListing(trade, take);
        assertEquals("周八", ((TextView) take.getView().findViewById(R.id.tv_gp_order)).getText().toString());
        assertEquals("101.00", ((TextView) take.getView().findViewById(R.id.tv_gp_price)).getText().toString());
        ((TextView) take.getView().findViewById(R.id.et_zp_num)).setText("2");
        click(take.pledgeButton);
        waitFor(() -> Device.showingDialog() != null && texts(trade).contains("摘牌成功，成交2，成交价101.00"));
        // A successful take clears the chosen listing's price.
        assertEquals("", ((TextView) take.getView().findViewById(R.id.tv_gp_price)).getText().toString());
        TodayDealFragment deals = (TodayDealFragment) page(trade, 4);
        // Page 4 is today's deals, which must list the deal at the listing's price.
        waitFor(() -> listed(deals, "PRICE", "101.00"));
    }

    /** J56 checks: no listing chosen, no quantity. */
    @Test
    public void takeListingChecks() throws Exception {
        SaleAtyFragmentTransaction trade = trade();
        PledgeOrderFragment take = (PledgeOrderFragment) page(trade, 1);
        click(take.pledgeButton);
        assertEquals("请选择摘牌单", latestToast());
        chooseListing(trade, take);
        click(take.pledgeButton);
        assertEquals("请输入摘牌数量", latestToast());
    }

    /** J57: a listing revoked on the 撤单 page, a group-buy revoked by a double tap in 团购查询. */
    @Test
    public void revokeOrders() throws Exception {
        SaleAtyFragmentTransaction trade = trade();
        SaleTradeFragment list = (SaleTradeFragment) page(trade, 0);
        waitFor(() -> list.currentGoods.containsKey("LIMITUP"));
        list.priceInput.setText("95.50");
        list.gpNumInput.setText("4");
        click(list.gpButton);
        confirm("下单信息确认");
        waitFor(() -> texts(trade).contains("下单成功！"));
        SaleRevokeFragment revoke = (SaleRevokeFragment) page(trade, 2);
        waitFor(() -> revoke.orders.size() > 0 && "95.50".equals(revoke.orders.get(0).get("PRICE")));
        String serial = revoke.orders.get(0).get("SERIALNO");
        // Selecting the first row updates the button label with the count of selected orders.
        clickRow(revoke.listView.getRefreshableView(), 0);
        assertEquals("已选择1条，确认撤单", revoke.revokeButton.getText().toString());
        click(revoke.revokeButton);
        confirm("确认撤销选中的委托单？");
        waitFor(() -> texts(trade).contains("撤单成功"));
        // The revoked order stays first in the list and changes to status "C".
        waitFor(() -> serial.equals(revoke.orders.get(0).get("SERIALNO")) && "C".equals(revoke.orders.get(0).get("STATUS")));

        // mine was set by the startSale inside trade(), so 我的 opens without a second login.
        SaleTradeSubscribeFragment buy = groupBuyPage(mine, "S01");
        buy.numInput.setText("10");
        click(buy.orderButton);
        confirm("下单信息确认");
        waitFor(() -> texts(buy.getActivity()).contains("团购成功！"));
        buy.getActivity().finish();
        SubscribeQueryFragment query = (SubscribeQueryFragment) menu(mine, R.id.sd_menu_item_sale_subscribe_query);
        ListView rows = ((PullToRefreshListView) query.getView().findViewById(R.id.tzp_subscribe_listview)).getRefreshableView();
        waitFor(() -> query.adapter.getCount() > 0 && "已认购".equals(rowText(rows, 0, R.id.sale_item_tv_status)));
        // Two taps on the same row make the double tap that asks to revoke the group buy.
        clickRow(rows, 0);
        clickRow(rows, 0);
        confirm("撤销本次团购？");
        waitFor(() -> texts(query.getActivity()).contains("撤单成功"));
        waitFor(() -> "已撤销".equals(rowText(rows, 0, R.id.sale_item_tv_status)));
    }

    /** J58: holdings and funds, orders, past and today's deals, revoked orders, distribution. */
    @Test
    public void queries() throws Exception {
        AtyMine mine = startSale();
        Fragment position = menu(mine, R.id.sd_menu_item_sale_funds_detail_query);
        // "--" is shown while the funds are loading, so the wait also needs it gone.
        waitFor(() -> listed(position, "WAREID", "A01") && !shows(position.getView(), "--"));
        // Each entry holds a menu item id as text, a key and a value that its page's list must
        // contain. The ids are stored as text so they fit the same array and are parsed back
        // below.
        String[][] pages = {
                {"" + R.id.sd_menu_item_sale_order_query, "PRICE", "850.00"},
                {"" + R.id.sd_menu_item_sale_his_deal, "PRICE", "95.00"},
                {"" + R.id.sd_menu_item_sale_passed_query, "PRICE", "56.00"},
                {"" + R.id.sd_menu_item_sale_revoke_query, "REVOKENUM", "20"},
                {"" + R.id.sd_menu_item_sale_distribution, "NUM", "100"}};
        Fragment shown = position;
        for (String[] page : pages) {
            // Each page's activity is finished before the next menu item is tapped, so the next
            // activity is the one waited for.
            shown.getActivity().finish();
            Fragment next = menu(mine, Integer.parseInt(page[0]));
            waitFor(() -> listed(next, page[1], page[2]));
            shown = next;
        }
    }

    /** J59: 我的 shows the assets of the server; the eye hides them; the fund buttons open their pages. */
    @Test
    public void mine() throws Exception {
        AtyMine mine = startSale();
        // The total must look like a formatted amount, such as "12,345.67", before the balance is
        // read.
        waitFor(() -> text(mine, R.id.tv_all_money).matches("[0-9,]+\\.[0-9]{2}"));
        String available = text(mine, R.id.tv_available_blance);
        assertTrue(available, available.matches("[0-9,]+\\.[0-9]{2}"));
        click(mine.findViewById(R.id.iv_eye_status));
        assertEquals("* * * *", text(mine, R.id.tv_available_blance));
        // Hiding the amounts stores "false" under the eye preference.
        assertEquals("false", PreferenceStore.getString(mine, "eyecloseoropen"));
        click(mine.findViewById(R.id.iv_eye_status));
        assertEquals(available, text(mine, R.id.tv_available_blance));
        // buttons and titles are parallel arrays: the i-th button must open a page titled with the
        // i-th title.
        int[] buttons = {R.id.btn_pay_money, R.id.btn_out_money, R.id.btn_money_detail, R.id.sd_menu_item_change_pwd};
        String[] titles = {"入金", "出金", "资金明细", "修改密码"};
        for (int i = 0; i < buttons.length; i++) {
            click(mine.findViewById(buttons[i]));
            Activity more = device.waitForNext(mine, 15000);
            assertTrue(String.valueOf(more), more instanceof AtyFragmentTransactionMore);
            assertEquals(titles[i], text(more, R.id.trade_tv_title));
            more.finish();
        }
        click(mine.findViewById(R.id.ibtnSet));
        assertTrue(device.waitForNext(mine, 15000) instanceof AtySet);
        click(mine.findViewById(R.id.sd_menu_item_logout));
        assertTrue(device.waitForNext(mine, 15000) instanceof AtyLogin);
        // After logout the SALE account has no account id.
        assertNull(ATradeApp.appData.getAccount(AccountType.SALE).getAccountId());
    }

    // ---- steps ----

    /** SALE build: start, 我的 tab → login → the first page → 我的 tab. */
    private AtyMine startSale() throws Exception {
        Activity market = startMode(AccountType.SALE);
        assertTrue(String.valueOf(market), market instanceof AtyMarket);
        // Tab 2 is the 我的 tab; the login starts from there and then returns to the first page.
        Activity first = loginFromTab(market, 2, "900001");
        assertTrue(String.valueOf(first), first instanceof AtyMarket);
        Activity next = tab(first, 2);
        assertTrue(String.valueOf(next), next instanceof AtyMine);
        mine = (AtyMine) next;
        return mine;
    }

    /** The 交易 tab after the login. */
    private SaleAtyFragmentTransaction trade() throws Exception {
        // Tab 1 of 我的 is the trade screen.
        Activity trade = tab(startSale(), 1);
        assertTrue(String.valueOf(trade), trade instanceof SaleAtyFragmentTransaction);
        return (SaleAtyFragmentTransaction) trade;
    }

    /** Taps a page's tab in the trade screen's strip and returns its fragment. */
    private Fragment page(SaleAtyFragmentTransaction trade, int position) {
        // After the tab is tapped, the wait depends on the page type: the listing page needs its
        // LIMITUP, the take page its goods list. Other pages return at once.
        pageTab(trade, position);
        Fragment page = AppTestBase.page(trade, position);
        if (page instanceof SaleTradeFragment) {
            waitFor(() -> ((SaleTradeFragment) page).currentGoods.containsKey("LIMITUP"));
        } else if (page instanceof PledgeOrderFragment) {
            waitFor(() -> ((PledgeOrderFragment) page).goodList.size() > 0);
        }
        return page;
    }

    /** Taps a menu item of 我的 and returns the page it opens. */
    private Fragment menu(AtyMine mine, int item) throws Exception {
        click(mine.findViewById(item));
        Activity more = device.waitForNext(mine, 15000);
        assertTrue(String.valueOf(more), more instanceof AtyFragmentTransactionMore);
        // Every menu page is hosted in the same container of the more-activity.
        return ((AtyFragmentTransactionMore) more).getSupportFragmentManager()
                .findFragmentById(R.id.fragment_transaction_more_container);
    }

    /** Taps the positive button of the showing dialog, which must show the given text. */
    private void confirm(String shown) {
        Dialog dialog = Device.showingDialog();
        assertNotNull("no dialog: " + latestToast(), dialog);
        List<String> texts = texts(dialog.getWindow().getDecorView());
        assertTrue(texts.toString(), texts.contains(shown));
        // The recorded dialogs are cleared before tapping, so a later wait for a showing dialog is
        // met only by a new one.
        ShadowDialog.reset();
        click(dialog.findViewById(R.id.dialog_positive));
    }

    private void select(SalePreOrderTradeFragment pre, String wareId) {
        waitFor(() -> pre.wareList.size() > 0);
        pre.wareSpinner.setSelection(indexOf(pre.wareList, wareId));
        // The selected ware, its limits and an enabled order button must all be in; otherwise an
        // order would check the previous ware.
        waitFor(() -> pre.selectedWare != null && wareId.equals(pre.selectedWare.get("WAREID"))
                && pre.selectedWare.containsKey("LIMITUP") && pre.orderBtn.isEnabled());
    }

    private void fillPreOrder(SalePreOrderTradeFragment pre, String price, String num) {
        pre.priceEdit.setText(price);
        pre.numEdit.setText(num);
        click(pre.orderBtn);
    }

    private void savePreOrder(SalePreOrderTradeFragment pre, String price, String num) {
        fillPreOrder(pre, price, num);
        confirm("下单信息确认");
        // A save is complete only when its toast appears.
        waitFor(() -> "保存成功！".equals(latestToast()));
    }

    /** 我的 → 团购认购 with the ware selected and its group-buy info in. */
    private SaleTradeSubscribeFragment groupBuyPage(AtyMine mine, String wareId) throws Exception {
        SaleTradeSubscribeFragment buy = (SaleTradeSubscribeFragment) menu(mine, R.id.sd_menu_item_sale_ware_subscribe);
        select(buy, wareId);
        return buy;
    }

    private void select(SaleTradeSubscribeFragment buy, String wareId) {
        waitFor(() -> buy.wareList.size() > 0);
        ((Spinner) buy.getView().findViewById(R.id.spinner_sub_ware_list)).setSelection(indexOf(buy.wareList, wareId));
        // "--" marks the subscribed count as not yet loaded for the newly selected ware.
        waitFor(() -> buy.selectedWare != null && wareId.equals(buy.selectedWare.get("WAREID"))
                && !buy.hasSubNumView.getText().toString().endsWith("--"));
    }

    private void subscribe(SaleTradeSubscribeFragment buy, String price, String num) {
        if (price != null) {
            buy.priceInput.setText(price);
        }
        buy.numInput.setText(num);
        click(buy.orderButton);
        // The button must stay enabled after a refusal, so the next check in the same test can
        // order again.
        assertTrue(buy.orderButton.isEnabled());
    }

    /** 选择挂牌方 → the first listing of the other side in AtyChooseSaleGp, handed back. */
    private void chooseListing(SaleAtyFragmentTransaction trade, PledgeOrderFragment take) throws Exception {
        click(take.getView().findViewById(R.id.btn_choose_gp));
        AtyChooseSaleGp choose = (AtyChooseSaleGp) device.waitForNext(trade, 15000);
        waitFor(() -> choose.dataList.size() > 0);
        // Tapping the first row picks the listing, and the chooser finishes itself.
        clickRow(((PullToRefreshListView) choose.findViewById(R.id.pull_to_refresh_list)).getRefreshableView(), 0);
        assertTrue(choose.isFinishing());
        ShadowActivity shadow = shadowOf(choose);
        // The chooser's result code and intent are delivered to the trade screen as an activity
        // result; the idle then lets the page fill in.
        shadowOf(trade).receiveResult(choose.getIntent(), shadow.getResultCode(), shadow.getResultIntent());
        device.idle(300);
    }

    private static int indexOf(List<Map<String, String>> wares, String wareId) {
        for (int i = 0; i < wares.size(); i++) {
            if (wareId.equals(wares.get(i).get("WAREID"))) {
                return i;
            }
        }
        // A missing ware fails with the whole ware list in the message.
        throw new AssertionError(wareId + " not in " + wares);
    }

    /** The view of a list row (after the list's headers). */
    private View row(ListView list, int index) {
        device.idle(100);
        // Child index is row index plus headers minus the first visible position; for example row
        // 0 with one header and nothing scrolled is child 1. The result is null when the row is
        // scrolled out.
        return list.getChildAt(index + list.getHeaderViewsCount() - list.getFirstVisiblePosition());
    }

    private String rowText(ListView list, int index, int id) {
        View row = row(list, index);
        // Returns null instead of throwing when the row view is not attached.
        return row == null ? null : ((TextView) row.findViewById(id)).getText().toString();
    }

    private void clickRow(ListView list, int index) {
        View row = row(list, index);
        assertNotNull("no row " + index, row);
        int position = index + list.getHeaderViewsCount();
        // The position counts the headers, and the item id comes from the list's adapter at that
        // position.
        list.performItemClick(row, position, list.getItemIdAtPosition(position));
        device.idle(300);
    }

    private static double number(String text) {
        // Unlike the OTC helper this keeps the fraction; for example "1,200.00" becomes 1200.0.
        return Double.parseDouble(text.replaceAll("[^0-9.]", ""));
    }

    /** Whether the page's list holds a row with the value under the key (rows scroll). */
    private static boolean listed(Fragment page, String key, String value) {
        // The first pull-to-refresh list in the page is used; the three-argument row call is a
        // different overload from the index-based one above, looking rows up by key and value.
        View list = find(page.getView(), PullToRefreshListView.class::isInstance);
        return row(((PullToRefreshListView) list).getRefreshableView(), key, value) != null;
    }

    private static boolean shows(View view, String text) {
        // Any text containing the given text counts, not only an exact match.
        return texts(view).stream().anyMatch(t -> t.contains(text));
    }
}
