/*
 * Sets the OTC mode, whose first page is the quote tab, and checks that the list has three wares.
 * The first row's name and price come from the quote the socket delivered. Then each row's buttons
 * are tapped through the base class's row action: details show a popup, the chart opens the
 * time-sharing screen, and trade before a login leads through the login back to this tab.
 */
package com.quarilia.mit_atrade.market;

import android.app.Activity;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J27: the OTC/SALE quote tab (AtyMarket) lists every ware with its live quote; row actions. */
public class OtcSaleQuoteTabTest extends MarketTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void otcTabListsWaresAndOpensDetailsChartAndLogin() throws Exception {
        // Set before the app starts, because the first page depends on the account type.
        ATradeApp.accountType = AccountType.OTC;
        AtyMarket market = (AtyMarket) firstPage();
        ListView list = (ListView) market.findViewById(R.id.list_view_market);
        assertEquals(3, list.getAdapter().getCount());
        // Each adapter item is the ware's quote as a field map.
        Map<String, String> first = (Map<String, String>) list.getAdapter().getItem(0);
        assertEquals("A01", first.get("WAREID"));
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("普洱茶", ((TextView) row.findViewById(R.id.tv_market_name)).getText().toString());
        // The price shown is the NEWPRICE field unchanged.
        assertEquals(first.get("NEWPRICE"), ((TextView) row.findViewById(R.id.tv_market_price)).getText().toString());

        // Details open a popup rather than a screen, so the return value is ignored and the popup
        // is taken from the application's shadow.
        rowAction(market, list, 0, R.id.btn_market_detail);
        PopupWindow popup = shadowOf(market.getApplication()).getLatestPopupWindow();
        assertEquals("云南茶业", ((TextView) popup.getContentView().findViewById(R.id.tv_department)).getText().toString());
        popup.dismiss();

        assertTrue(rowAction(market, list, 1, R.id.btn_market_chart) instanceof AtyTimesharingKLine);
        // 交易 before a login: the login goes back to the mode's own first page.
        Activity login = rowAction(market, list, 2, R.id.btn_market_trade);
        // After the login, the next screen is the OTC mode's own first page.
        Activity next = loginOn(login, "700001", "111111");
        assertTrue(String.valueOf(next), next instanceof AtyMarket);
    }
}
