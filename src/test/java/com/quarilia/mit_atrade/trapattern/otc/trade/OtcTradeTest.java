/*
 * Drives the OTC trade mode from the app's start against the server, using the screen helpers of
 * AppTestBase. Each test first calls startOtc, which walks the market screen, logs in as 700001,
 * opens the trade tab and normally waits until the 建仓 page has its quote and positions. Tests then
 * find pages by fragment class or by the "type" argument, fill forms, confirm dialogs and check
 * results. The checks read fragment state directly (positionList, buyPrice, adapter items) or the
 * texts on screen. The helpers at the end locate row views by a label's text and row maps by a
 * key's value; the map lookups iterate copies.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.quarilia.mit_atrade.market.AtyMarket;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * J60-J64: the OTC trade mode from the app's start (交易 tab → login → 交易 tab), against the
 * server. The account 700001 starts with a buy position of 普洱茶 (A01), a sell position of 酱香酒
 * (B01), two resting orders and three deals; each test reads what it changes first.
 */
public class OtcTradeTest extends AppTestBase {

    /** J60: open at the best price, open at a limit with stop loss and take profit, close at the best price. */
    @Test
    public void openAtBestAndAtLimitThenClose() throws Exception {
        OtcAtyFragmentTransaction trade = startOtc();
        OtcTradeFragment open = tradePage(trade, 0);
        View form = open.getView();
        // A copy is taken because the fragment's own list grows when the new position arrives, so
        // its live size could not serve as the "before" count.
        List<Map<String, String>> before = new ArrayList<>(open.positionList);
        type(form, R.id.otc_trade_edit_num_input, "2");
        click(form.findViewById(R.id.otc_trade_btn_order));
        // Without the limit-price toggle the confirmation shows the best-price label.
        assertTrue(texts(trade).contains("最优"));
        confirm();
        String toast = waitForToast("建仓成功");
        waitFor(() -> open.positionList.size() > before.size());
        // The new position is taken to be the one appended last.
        Map<String, String> opened = open.positionList.get(open.positionList.size() - 1);
        // The fill price is whatever follows the full-width colon in the toast; for example
        // "建仓成功：101.50" gives "101.50", which must equal HOLD_PRICE as text.
        assertEquals(toast.substring(toast.indexOf('：') + 1), opened.get("HOLD_PRICE"));
        assertEquals("2", opened.get("HOLD_NUM"));
        assertEquals("1", opened.get("BUY_SALE"));

        // The toggle switches the form to limit mode, so the price field is read on order.
        click(form.findViewById(R.id.otc_trade_btn_market_or_limit_price));
        // The limit is one below the current buy price, and the stops sit two on either side; for
        // example buyPrice "100.00" gives limit 99.00, loss 97.00 and gain 101.00.
        BigDecimal limit = new BigDecimal(open.buyPrice).subtract(BigDecimal.ONE);
        type(form, R.id.otc_trade_edit_price_input, limit.toPlainString());
        type(form, R.id.otc_trade_edit_num_input, "4");
        // Tapping the labels ticks the stop-loss and take-profit boxes, so their price fields
        // count on order.
        click(form.findViewById(R.id.otc_trade_tv_loss_price));
        click(form.findViewById(R.id.otc_trade_tv_gain_price));
        type(form, R.id.otc_trade_edit_loss_price, limit.subtract(BigDecimal.valueOf(2)).toPlainString());
        type(form, R.id.otc_trade_edit_gain_price, limit.add(BigDecimal.valueOf(2)).toPlainString());
        click(form.findViewById(R.id.otc_trade_btn_order));
        assertTrue(texts(trade).contains("指价"));
        confirm();
        // The greedy ".*：" removes everything up to the last full-width colon, leaving the serial
        // number of the new order.
        String serial = waitForToast("委托成功").replaceAll(".*：", "");
        clickText(trade, "撤单");
        OtcRevokeFragment revoke = page(trade, OtcRevokeFragment.class, 0);
        // The revoke list loads asynchronously, so the wait needs both a filled adapter and the
        // row with this serial.
        waitFor(() -> revoke.adapter.getCount() > 0 && row(items(revoke.adapter), "SERIALNO", serial) != null);
        Map<String, String> order = row(items(revoke.adapter), "SERIALNO", serial);
        assertEquals(limit.toPlainString(), order.get("ORDER_PRICE"));
        assertEquals("4", order.get("ORDER_NUM"));

        clickText(trade, "平仓");
        OtcTradeFragment close = tradePage(trade, 1);
        // A buy price of "0" means the close page's quote is not in yet; startOtc uses the same
        // guard.
        waitFor(() -> close.buyPrice != null && !"0".equals(close.buyPrice) && close.positionList.size() > 0);
        // Selecting the sale side makes the max-available label show the holding that the close
        // works on; number() parses it.
        click(close.getView().findViewById(R.id.trade_rbtn_sale));
        int held = number(text(close.getView(), R.id.otc_trade_tv_max_available));
        type(close.getView(), R.id.otc_trade_edit_num_input, "2");
        click(close.getView().findViewById(R.id.otc_trade_btn_order));
        confirm();
        waitForToast("平仓成功");
        // The side is tapped again so the max-available label is recomputed after the close; it
        // must drop by exactly the 2 closed.
        click(close.getView().findViewById(R.id.trade_rbtn_sale));
        waitFor(() -> number(text(close.getView(), R.id.otc_trade_tv_max_available)) == held - 2);
    }

    /** J61: 市价平仓 of one position from its row. */
    @Test
    public void closeOnePositionAtMarket() throws Exception {
        OtcAtyFragmentTransaction trade = startOtc();
        OtcTradeFragment open = tradePage(trade, 0);
        Map<String, String> position = row(open.positionList, "WARE_ID", "A01");
        // The starting holding is kept so the quantity after the close can be compared; for
        // example 10 held gives "8" after closing 2.
        int held = Integer.parseInt(position.get("HOLD_NUM"));
        // openFromRow taps the row's market-close button and returns the activity that opens,
        // which is cast to the market-close screen.
        OtcAtyTransMarketCP market = (OtcAtyTransMarketCP) openFromRow(trade, open, position.get("BUILD_NO"),
                R.id.otc_position_btn_market_cp);
        // salePrice stays null until the screen's quote arrives; the label check would race the
        // load without this wait.
        waitFor(() -> market.salePrice != null);
        assertEquals("持仓量：" + held, text(market, R.id.otc_trade_tv_max_available));
        type(market, R.id.otc_trade_edit_num_input, "2");
        click(market.findViewById(R.id.otc_trade_btn_order));
        assertTrue(texts(market).contains("市价"));
        confirm();
        // The success reply is a dialog, and confirming it closes the screen, which isFinishing
        // then proves.
        waitFor(() -> texts(market).contains("市价转让成功"));
        confirm();
        assertTrue(market.isFinishing());

        clickText(trade, "平仓");
        OtcTradeFragment close = tradePage(trade, 1);
        // Positions are matched by BUILD_NO, which identifies the same position on both pages.
        waitFor(() -> row(close.positionList, "BUILD_NO", position.get("BUILD_NO")) != null);
        assertEquals(String.valueOf(held - 2), row(close.positionList, "BUILD_NO", position.get("BUILD_NO")).get("HOLD_NUM"));
    }

    /** J62: 指价平仓 puts a stop loss and a take profit on one position. */
    @Test
    public void setStopsOnPosition() throws Exception {
        OtcAtyFragmentTransaction trade = startOtc();
        OtcTradeFragment open = tradePage(trade, 0);
        Map<String, String> position = row(open.positionList, "WARE_ID", "B01");
        OtcAtyTransSpecialCP special = (OtcAtyTransSpecialCP) openFromRow(trade, open, position.get("BUILD_NO"),
                R.id.otc_position_btn_special_cp);
        // B01 is held on the sell side, so here the loss goes 10 above the lower tip and the gain
        // 10 below the upper tip, the reverse of the A01 checks in specialCloseChecks. The tip
        // "90.00" gives "100.00", keeping the two decimals that the string comparison at the end
        // relies on.
        BigDecimal[] bounds = stopBounds(special);
        String loss = bounds[0].add(BigDecimal.TEN).toPlainString();
        String gain = bounds[1].subtract(BigDecimal.TEN).toPlainString();
        type(special, R.id.otc_trade_edit_loss_price, loss);
        type(special, R.id.otc_trade_edit_gain_price, gain);
        click(special.findViewById(R.id.otc_trade_btn_order));
        confirm();
        waitFor(() -> texts(special).contains("指价转让成功"));
        confirm();

        clickText(trade, "平仓");
        OtcTradeFragment close = tradePage(trade, 1);
        waitFor(() -> row(close.positionList, "BUILD_NO", position.get("BUILD_NO")) != null);
        Map<String, String> stopped = row(close.positionList, "BUILD_NO", position.get("BUILD_NO"));
        // DOWNPRICE and UPPRICE are compared as strings, so the scale of the typed prices must
        // match what the list returns.
        assertEquals(loss, stopped.get("DOWNPRICE"));
        assertEquals(gain, stopped.get("UPPRICE"));
    }

    /** J63: 摘牌 of a sell listing chosen in AtyChooseOtcGp. */
    @Test
    public void takeAListing() throws Exception {
        OtcAtyFragmentTransaction trade = startOtc();
        clickText(trade, "摘牌");
        ZhaipaiFragment take = page(trade, ZhaipaiFragment.class, 0);
        // chooseListing returns the listing as the chooser saw it, before the take, so its NUM is
        // the starting quantity.
        Map<String, String> listing = chooseListing(trade, take, "L0001");
        int left = Integer.parseInt(listing.get("NUM"));
        type(take.getView(), R.id.et_zp_num, "5");
        click(take.getView().findViewById(R.id.btn_zhaipai));
        // The texts are joined into one string so a success message inside any longer text still
        // matches.
        waitFor(() -> texts(trade).toString().contains("摘牌成功"));
        confirm();
        // Choosing the same listing again reads it fresh from the chooser; its NUM must have
        // dropped by the 5 taken, for example 20 to "15".
        assertEquals(String.valueOf(left - 5), chooseListing(trade, take, "L0001").get("NUM"));
    }

    /**
     * J64: revoke a resting order (after a pull-up past the last page, the list then reloads from
     * its first page); the deals page sorts by quantity.
     */
    @Test
    public void revokeAnOrderAndSortDeals() throws Exception {
        OtcAtyFragmentTransaction trade = startOtc();
        clickText(trade, "撤单");
        OtcRevokeFragment revoke = page(trade, OtcRevokeFragment.class, 0);
        waitFor(() -> row(items(revoke.adapter), "WAREID", "B01") != null);
        pull(revoke.getView().findViewById(R.id.otc_revoke_listview), false);
        // The serial is read only after the pull, from the rows the list holds once it has
        // reloaded.
        String serial = row(items(revoke.adapter), "WAREID", "B01").get("SERIALNO");
        // Only row views currently attached to the list are searched, so the order must be visible
        // on the first screen of rows.
        View item = rowView(revoke.getView().findViewById(R.id.otc_revoke_listview), R.id.otc_revoke_item_serial, serial);
        click(item.findViewById(R.id.cb_selected));
        // submitButton asks for confirmation first, so the dialog text is checked before
        // confirming.
        click(revoke.submitButton);
        assertTrue(texts(trade).contains("确认撤销选中的委托单？"));
        confirm();
        waitFor(() -> texts(trade).contains("撤单成功"));
        confirm();
        // The revoked serial must disappear from the adapter once the list refreshes after the
        // reply.
        waitFor(() -> row(items(revoke.adapter), "SERIALNO", serial) == null);

        clickText(trade, "成交");
        OtcTradeDealFragment deals = page(trade, OtcTradeDealFragment.class, 0);
        // The account starts with three deals, so sorting is only checked once all of them are in.
        waitFor(() -> deals.dealAdapter.getCount() >= 3);
        // The first tap puts the largest quantity first, the second the smallest.
        for (int sign : new int[]{-1, 1}) {
            clickText(trade, "成交量");
            // The items are copied again after every tap, because the tap reorders the adapter.
            List<Map<String, String>> sorted = items(deals.dealAdapter);
            for (int i = 1; i < sorted.size(); i++) {
                assertTrue(sorted.toString(), sign * Double.compare(Double.parseDouble(sorted.get(i - 1).get("TRANS_NUM")),
                        Double.parseDouble(sorted.get(i).get("TRANS_NUM"))) <= 0);
            }
        }
    }

    /**
     * J60 checks: price, quantity and stop limits on the 建仓 page, a ware that allows no limit order,
     * and a close over the holding on the 平仓 page.
     */
    @Test
    public void openChecks() throws Exception {
        OtcAtyFragmentTransaction trade = startOtc();
        OtcTradeFragment open = tradePage(trade, 0);
        View form = open.getView();
        // Limit mode is needed for the price checks; in best-price mode the price field is not
        // read.
        click(form.findViewById(R.id.otc_trade_btn_market_or_limit_price));
        String bid = open.buyPrice;
        expectMessage(form, "", "2", "价格输入不正确");
        // Appending "5" to a two-decimal bid adds a third decimal, for example "100.00" to
        // "100.005", which is off the 0.01 tick.
        expectMessage(form, bid + "5", "2", "价格必须为最小变动价位:0.01的整数倍");
        expectMessage(form, bid, "", "数量输入不正确");
        // The messages end in values, so only their prefixes are compared. 600 is over the maximum
        // buy, 102 is even but over the single-order 100, and 3 is under 100 but not a multiple of
        // the lot of 2.
        expectMessage(form, bid, "600", "输入数量大于最大可买量:");
        expectMessage(form, bid, "102", "单笔最大下单量为100");
        expectMessage(form, bid, "3", "数量必须为最小买卖单位:2的整数倍");
        click(form.findViewById(R.id.otc_trade_tv_loss_price));
        // A stop loss equal to the bid is refused, because it must be strictly lower.
        type(form, R.id.otc_trade_edit_loss_price, bid);
        expectMessage(form, bid, "2", "止损价格需要小于");
        // Unticking the loss leaves the take profit as the only stop, so only its check can fail.
        click(form.findViewById(R.id.otc_trade_tv_loss_price));
        click(form.findViewById(R.id.otc_trade_tv_gain_price));
        type(form, R.id.otc_trade_edit_gain_price, bid);
        expectMessage(form, bid, "2", "止盈价格需要大于");

        android.widget.Spinner wares = (android.widget.Spinner) form.findViewById(R.id.otc_trade_sp_ware_list);
        wares.setSelection(1);
        // Both the selected ware and a non-zero quote must change before the order; otherwise the
        // refusal could come from the previous ware.
        waitFor(() -> "A02".equals(open.selectedWare.get("WARENO")) && !"0".equals(open.buyPrice));
        expectMessage(form, open.buyPrice, "2", "该品种当前不允许指价建仓");

        clickText(trade, "平仓");
        OtcTradeFragment close = tradePage(trade, 1);
        waitFor(() -> close.buyPrice != null && !"0".equals(close.buyPrice));
        click(close.getView().findViewById(R.id.trade_rbtn_sale));
        // 1000 is above any holding, so the close is refused with the holding in the message.
        type(close.getView(), R.id.otc_trade_edit_num_input, "1000");
        click(close.getView().findViewById(R.id.otc_trade_btn_order));
        assertTrue(latestToast(), latestToast().startsWith("输入数量大于持仓量:"));
    }

    /** J60 check: with only the watchlist's wares to order and none of them an OTC ware, no ware is selected. */
    @Test
    public void orderWithoutWare() throws Exception {
        // The preference and the one-entry watchlist are written before startOtc, so they are in
        // place when the trade screen is built.
        PreferenceStore.saveString(RuntimeEnvironment.getApplication(), "otcDefaultOrderKinds", "2");
        new PrefStringList(RuntimeEnvironment.getApplication(), AccountType.OTC).saveValue("Z99");
        // With false the wait in startOtc is met at once, because no quote or position is expected
        // when no ware is selected.
        OtcAtyFragmentTransaction trade = startOtc(false);
        View form = tradePage(trade, 0).getView();
        type(form, R.id.otc_trade_edit_num_input, "2");
        click(form.findViewById(R.id.otc_trade_btn_order));
        assertEquals("品种信息为空，请再选择一次品种！", latestToast());
    }

    /** J61 checks: quantity over the holding (any other bad quantity becomes 1) and point difference. */
    @Test
    public void marketCloseChecks() throws Exception {
        OtcAtyFragmentTransaction trade = startOtc();
        OtcTradeFragment open = tradePage(trade, 0);
        Map<String, String> position = row(open.positionList, "WARE_ID", "A01");
        OtcAtyTransMarketCP market = (OtcAtyTransMarketCP) openFromRow(trade, open, position.get("BUILD_NO"),
                R.id.otc_position_btn_market_cp);
        waitFor(() -> market.salePrice != null && texts(market).contains("有效成交点差范围：0-50"));
        // A quantity that is not a number turns into 1 as it is typed.
        type(market, R.id.otc_trade_edit_num_input, "x");
        // The field is corrected as it is typed, so it already reads "1" before any order.
        assertEquals("1", text(market, R.id.otc_trade_edit_num_input));
        // "−" on 0 gives one lot (2), never a negative quantity.
        type(market, R.id.otc_trade_edit_num_input, "0");
        // Reducing from 0 lands on 2, the lot size named by the minimum-unit message in
        // openChecks.
        click(market.findViewById(R.id.otc_trade_btn_num_reduce));
        assertEquals("2", text(market, R.id.otc_trade_edit_num_input));
        // One over the holding must be refused; for example HOLD_NUM 10 is sent as "11".
        expectToast(market, String.valueOf(Integer.parseInt(position.get("HOLD_NUM")) + 1), "输入数量大于持仓量");
        // Tapping the label enables the point-difference field, so its value is checked on order.
        click(market.findViewById(R.id.otc_trade_tv_max_dif_point));
        type(market, R.id.otc_trade_edit_max_dif_pointet, "");
        expectToast(market, "1", "成交点差输入不正确");
        type(market, R.id.otc_trade_edit_max_dif_pointet, "51");
        // The refusal prints the upper bound as 50.0, while the screen label shows 0-50.
        expectToast(market, "1", "有效成交点差范围：0-50.0");
        // The box itself switches the point difference off again.
        click(market.findViewById(R.id.otc_trade_cb_max_dif_point));
        assertFalse(market.findViewById(R.id.otc_trade_edit_max_dif_pointet).isEnabled());
    }

    /** J62 checks: neither stop chosen, and prices on the wrong side of the bounds. */
    @Test
    public void specialCloseChecks() throws Exception {
        OtcAtyFragmentTransaction trade = startOtc();
        OtcTradeFragment open = tradePage(trade, 0);
        Map<String, String> position = row(open.positionList, "WARE_ID", "A01");
        OtcAtyTransSpecialCP special = (OtcAtyTransSpecialCP) openFromRow(trade, open, position.get("BUILD_NO"),
                R.id.otc_position_btn_special_cp);
        BigDecimal[] bounds = stopBounds(special);
        // One tick past each bound puts the price just on the wrong side, so the checks are tested
        // at their edge.
        BigDecimal tick = new BigDecimal("0.01");
        type(special, R.id.otc_trade_edit_loss_price, bounds[0].add(tick).toPlainString());
        click(special.findViewById(R.id.otc_trade_btn_order));
        assertTrue(latestToast(), latestToast().startsWith("止损价格需要小于"));
        // The loss moves one below the bound so it passes, leaving the take profit as the only
        // failing check.
        type(special, R.id.otc_trade_edit_loss_price, bounds[0].subtract(BigDecimal.ONE).toPlainString());
        type(special, R.id.otc_trade_edit_gain_price, bounds[1].subtract(tick).toPlainString());
        click(special.findViewById(R.id.otc_trade_btn_order));
        assertTrue(latestToast(), latestToast().startsWith("止盈价格需要大于"));
        // Tapping both labels again unticks both stops, which the app refuses as a whole.
        click(special.findViewById(R.id.otc_trade_tv_loss_price));
        click(special.findViewById(R.id.otc_trade_tv_gain_price));
        click(special.findViewById(R.id.otc_trade_btn_order));
        assertEquals("必须勾选止盈或止损！", latestToast());
        // The box itself ticks the stop as its label does.
        click(special.findViewById(R.id.otc_trade_cb_loss_price));
        assertTrue(((CheckBox) special.findViewById(R.id.otc_trade_cb_loss_price)).isChecked());
    }

    /** J63 checks: no listing chosen, no quantity. */
    @Test
    public void takeChecks() throws Exception {
        OtcAtyFragmentTransaction trade = startOtc();
        clickText(trade, "摘牌");
        ZhaipaiFragment take = page(trade, ZhaipaiFragment.class, 0);
        click(take.getView().findViewById(R.id.btn_zhaipai));
        assertEquals("请选择摘牌单", latestToast());
        chooseListing(trade, take, "L0001");
        click(take.getView().findViewById(R.id.btn_zhaipai));
        assertEquals("请输入摘牌数量", latestToast());
    }

    // ------------------------------------------------------------------ steps

    /** OTC mode: start, 交易 tab → login → the first page → 交易 tab, with the 建仓 page's quote loaded. */
    private OtcAtyFragmentTransaction startOtc() throws Exception {
        return startOtc(true);
    }

    private OtcAtyFragmentTransaction startOtc(boolean quote) throws Exception {
        // Each navigation step asserts the activity's type with the activity as the message, so a
        // wrong screen is reported by name.
        Activity market = startMode(AccountType.OTC);
        assertTrue(String.valueOf(market), market instanceof AtyMarket);
        Activity first = loginFromTab(market, 1, "700001");
        assertTrue(String.valueOf(first), first instanceof AtyMarket);
        Activity trade = tab(first, 1);
        assertTrue(String.valueOf(trade), trade instanceof OtcAtyFragmentTransaction);
        OtcTradeFragment open = tradePage((OtcAtyFragmentTransaction) trade, 0);
        // The idle gives the first requests time to start before the polling wait.
        device.idle(1000);
        // && binds tighter than ||, so with quote false the whole condition is true. Otherwise the
        // wait needs a non-zero buy price, at least one position and an enabled quantity field.
        waitFor(() -> !quote || open.buyPrice != null && !"0".equals(open.buyPrice) && open.positionList.size() > 0
                && ((EditText) open.getView().findViewById(R.id.otc_trade_edit_num_input)).isEnabled());
        return (OtcAtyFragmentTransaction) trade;
    }

    /**
     * Trade pages are told apart by their "type" argument: 0 is the 建仓 page and 1 the 平仓 page.
     * Each OtcTradeFragment needs arguments, and a missing type fails the test.
     */
    private static OtcTradeFragment tradePage(OtcAtyFragmentTransaction trade, int type) {
        for (Fragment fragment : trade.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof OtcTradeFragment && fragment.getArguments().getInt("type") == type) {
                return (OtcTradeFragment) fragment;
            }
        }
        throw new AssertionError("no trade page " + type);
    }

    /** Taps the close button of the position's row and returns the screen it opens. */
    private Activity openFromRow(OtcAtyFragmentTransaction trade, OtcTradeFragment page, String buildNo, int button)
            throws Exception {
        // Positions are found by the text of their build-number label, not by list position.
        View row = rowView(page.getView().findViewById(R.id.ase_lview_otc_trade_position_detail),
                R.id.otc_position_item_build_no, buildNo);
        return open(trade, row.findViewById(button));
    }

    /** 选择摘牌 → the listing's row in AtyChooseOtcGp → back on the 摘牌 page with its fields filled. */
    private Map<String, String> chooseListing(OtcAtyFragmentTransaction trade, ZhaipaiFragment take, String no)
            throws Exception {
        click(take.getView().findViewById(R.id.btn_choose_gp));
        // The chooser must open within 5000 ms.
        AtyChooseOtcGp choose = (AtyChooseOtcGp) device.waitForNext(trade, 5000);
        waitFor(() -> row(choose.dataList, "NO", no) != null);
        Map<String, String> listing = row(choose.dataList, "NO", no);
        ListView list = list(choose.getWindow().getDecorView(), R.id.pull_to_refresh_list);
        View item = rowView(list, R.id.otc_gp_item_no, no);
        // The item click carries the row's real position, which getPositionForView derives from
        // the view, so the chooser picks the listing shown.
        list.performItemClick(item, list.getPositionForView(item), 0);
        // returnResult hands the chooser's result to the trade screen, which fills the 摘牌 page;
        // the label check below proves it arrived.
        returnResult(trade, choose);
        assertEquals(no, text(take.getView(), R.id.tv_gp_order));
        return listing;
    }

    /** The stop-loss and take-profit bounds the 指价平仓 screen shows once its quote and limits are in. */
    private BigDecimal[] stopBounds(OtcAtyTransSpecialCP special) {
        // Both tips must be filled, because new BigDecimal("") would throw.
        waitFor(() -> !text(special, R.id.otc_trade_edit_tip_loss_price).isEmpty()
                && !text(special, R.id.otc_trade_edit_tip_gain_price).isEmpty());
        return new BigDecimal[]{new BigDecimal(text(special, R.id.otc_trade_edit_tip_loss_price)),
                new BigDecimal(text(special, R.id.otc_trade_edit_tip_gain_price))};
    }

    /** Enters price and quantity, taps the order button and expects the message (a toast), no dialog. */
    private void expectMessage(View form, String price, String num, String message) {
        type(form, R.id.otc_trade_edit_price_input, price);
        type(form, R.id.otc_trade_edit_num_input, num);
        click(form.findViewById(R.id.otc_trade_btn_order));
        // The null check comes first, so a missing toast fails the assertion instead of throwing,
        // and the toast is shown as the failure message.
        assertTrue(latestToast(), latestToast() != null && latestToast().startsWith(message));
    }

    /**
     * Unlike expectMessage, this compares the whole toast, and it works on an activity instead of
     * a fragment view.
     */
    private void expectToast(Activity screen, String num, String message) {
        type(screen, R.id.otc_trade_edit_num_input, num);
        click(screen.findViewById(R.id.otc_trade_btn_order));

        assertEquals(message, latestToast());
    }

    /** The list's row view whose text view of the id shows the text. */
    private static View rowView(View list, int id, String text) {
        // Plain lists are used as they are; for a pull-to-refresh list its inner ListView is
        // searched. Only attached children, that is visible rows, are looked at.
        ViewGroup group = (ViewGroup) (list instanceof ListView ? list
                : ((com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView) list).getRefreshableView());
        for (int i = 0; i < group.getChildCount(); i++) {
            View label = group.getChildAt(i).findViewById(id);
            if (label instanceof TextView && text.equals(((TextView) label).getText().toString())) {
                return group.getChildAt(i);
            }
        }
        throw new AssertionError("no row " + text);
    }

    private static Map<String, String> row(List<Map<String, String>> rows, String key, String value) {
        // The loop runs over a copy, so the app refilling the list meanwhile does not break the
        // iteration. It returns the first matching row or null, and value must not be null.
        for (Map<String, String> row : new ArrayList<>(rows)) {
            if (value.equals(row.get(key))) {
                return row;
            }
        }
        return null;
    }

    @SuppressWarnings("unchecked")
    private static List<Map<String, String>> items(android.widget.Adapter adapter) {
        List<Map<String, String>> rows = new ArrayList<>();
        for (int i = 0; i < adapter.getCount(); i++) {
            // Each adapter item is cast to a map without a check; a different item type fails only
            // where the row is used.
            rows.add((Map<String, String>) adapter.getItem(i));
        }
        return rows;
    }

    /** The whole number in a text such as "买持仓量：12". */
    private static int number(String text) {
        // Everything but digits and dots is dropped, and the fraction is cut off; for example
        // "1,200.00" becomes 1200. A text with two dots would not parse.
        return (int) Double.parseDouble(text.replaceAll("[^0-9.]", ""));
    }
}
