/*
 * Checks the price table of each mode against the stub server's quotes and pushes. The table is
 * drawn on a surface, so its cells are read as drawn texts, its rows through the private data
 * field, and taps are sent as touch events at computed coordinates. The tests cover header
 * sorting, a row opening its ware's chart, rows losing their highlight once pushes stop, and the
 * TZP, SALE and OTC tables.
 */
package com.quarilia.mit_atrade.market;

import android.app.Activity;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.BaseMarketList;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.market.activity.quotation.AtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.OtcAtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.SaleAtyQuotation;
import com.quarilia.mit_atrade.market.activity.quotation.TZPActiyQuotation;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** J26: the full quote table of each mode (MT2001 + pushes), its sorting, row → chart, and stale rows. */
public class QuotationTableTest extends MarketTestBase {

    @Test
    public void nfxgTableListsServerQuotesSortsAndOpensChart() throws Exception {
        ATradeApp.accountType = AccountType.NFXG;
        AtyQuotation screen = (AtyQuotation) firstPage();
        BasePriceListView table = (BasePriceListView) screen.findViewById(R.id.pricelistview);
        List<String> cells = tableTexts(table);
        // Header labels, ware names and a ware id all appear among the drawn texts.
        assertTrue(cells.toString(), cells.containsAll(java.util.Arrays.asList("最新", "涨跌", "普洱茶", "A01", "龙井茶", "酱香酒")));
        // Prices must be drawn as sent, and quantities without a trailing ".0".
        assertPricesAsSent(table);

        // Tapping the 最新 header sorts by the last price, high to low; again, low to high.
        tapHeaderColumn(table, 1);
        assertEquals(java.util.Arrays.asList("B01", "A01", "A02"), tableData(table).getWareIds());
        // A second tap on the same header reverses the order.
        tapHeaderColumn(table, 1);
        assertEquals(java.util.Arrays.asList("A02", "A01", "B01"), tableData(table).getWareIds());

        // A row opens the chart of its ware.
        tapRow(table, 0);
        Activity chart = device.waitForNext(screen, 3000);
        assertTrue(chart instanceof AtyTimesharingKLine);
        assertEquals("A02", ((EntyMarket) chart.getIntent().getParcelableExtra("ListArray")).getWareId());
    }

    @Test
    public void rowsNoLongerUpdatedLoseTheirHighlightAfterOneSecond() throws Exception {
        ATradeApp.accountType = AccountType.NFXG;
        AtyQuotation screen = (AtyQuotation) firstPage();
        BasePriceListView table = (BasePriceListView) screen.findViewById(R.id.pricelistview);
        // Extra time so that pushes arrive and rows are marked as updated.
        device.idle(1500);
        BaseMarketList rows = tableData(table);
        assertTrue(rows.getUpdateTimes().keySet().toString(), rows.getUpdateTimes().size() > 0);

        // The server stops pushing: within the checker's period every row is back to plain.
        quoteService().sendMessage("CANCEL_SUBSCRIBE");
        // 2500ms is more than one second plus the checker's period, so every update mark has
        // expired.
        device.idle(2500);
        assertTrue(rows.getUpdateTimes().toString(), rows.getUpdateTimes().isEmpty());
        for (EntyMarket row : rows.getMarkets()) {
            Integer flag = row.getFlags().get("NEWPRICE");
            // A row is plain if its price never had a flag or has the default color.
            assertTrue(flag == null || flag == CommonUtil.PAGE_DEFAULT_COLOR);
        }
    }

    @Test
    public void tzpSaleAndOtcTablesListServerQuotes() throws Exception {
        ATradeApp.accountType = AccountType.TZP;
        TZPActiyQuotation tzp = (TZPActiyQuotation) firstPage();
        assertTrue(tableTexts((BasePriceListView) tzp.findViewById(R.id.pricelistview)).contains("普洱茶"));

        // The SALE and OTC tables have no starter in the app: opened directly.
        ATradeApp.accountType = AccountType.SALE;
        // Each mode is set before its screen launches, because the tables read it.
        SaleAtyQuotation sale = device.launch(SaleAtyQuotation.class);
        device.idle(1000);
        assertTrue(tableTexts((BasePriceListView) sale.findViewById(R.id.pricelistview)).contains("龙井茶"));
        assertPricesAsSent((BasePriceListView) sale.findViewById(R.id.pricelistview));

        ATradeApp.accountType = AccountType.OTC;
        OtcAtyQuotation otc = device.launch(OtcAtyQuotation.class);
        device.idle(1000);
        List<String> cells = tableTexts((BasePriceListView) otc.findViewById(R.id.pricelistview));
        // The OTC table's headers are 卖价 and 买价, not the 最新 of the other modes.
        assertTrue(cells.toString(), cells.containsAll(java.util.Arrays.asList("卖价", "买价", "酱香酒")));
    }
}
