package com.quarilia.mit_atrade.market;

import android.app.Activity;
import android.support.v4.app.Fragment;
import android.view.View;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.market.activity.AtyTimesharingKLine;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.activity.AtyLogin;
import com.quarilia.mit_atrade.trapattern.xsjy.trade.XsjyAtyFragmentTransaction;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import java.math.BigDecimal;
import java.util.Map;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** J25: quotes by board (JQ tab 行情), their buy/sell side and the row actions. */
public class QuotesByBoardTest extends MarketTestBase {

    @Test
    @SuppressWarnings("unchecked")
    public void boardsListServerQuotesAndOpenChartTradeAndDetails() throws Exception {
        Activity home = login(startApp(), "800001", "111111");
        AtyManyMarket market = (AtyManyMarket) openTab(home, "行情");
        assertTrue(texts(market).containsAll(java.util.Arrays.asList("茶叶", "白酒")));

        // The tea board lists its two wares with the socket's quotes: the buy side shows the ask,
        // the sell side the bid, one tick either side of the last price in the server's book.
        ListView tea = boardList(market, "10");
        assertEquals(2, tea.getAdapter().getCount());
        View row = rowView(tea, 0);
        Map<String, String> quote = (Map<String, String>) tea.getAdapter().getItem(0);
        assertEquals(quote.get("WARENAME"), ((TextView) row.findViewById(R.id.tv_market_name)).getText().toString());
        assertTrue(java.util.Arrays.asList("A01", "A02").contains(quote.get("WAREID")));
        assertEquals(quote.get("SALPRICE1"), ((TextView) row.findViewById(R.id.tv_market_side_price)).getText().toString());
        assertEquals(new BigDecimal("0.02"), new BigDecimal(quote.get("SALPRICE1")).subtract(new BigDecimal(quote.get("BUYPRICE1"))));
        click(market.findViewById(R.id.rbtn_sale));
        quote = (Map<String, String>) tea.getAdapter().getItem(0);
        row = rowView(tea, 0);
        assertEquals(quote.get("BUYPRICE1"), ((TextView) row.findViewById(R.id.tv_market_side_price)).getText().toString());

        // 分时K线 opens the chart of the row's ware.
        Activity chart = rowAction(market, tea, 0, R.id.btn_market_chart);
        assertTrue(chart instanceof AtyTimesharingKLine);
        // 交易 opens the JQ trade screen for the ware, on the side shown (卖出).
        Activity trade = rowAction(market, tea, 0, R.id.btn_market_trade);
        assertTrue(trade instanceof XsjyAtyFragmentTransaction);
        assertEquals("S", trade.getIntent().getStringExtra("buyorsale"));
        // 详情 needs a SALE login: without one the login screen opens.
        Activity detailLogin = rowAction(market, tea, 0, R.id.btn_market_detail);
        assertTrue(detailLogin instanceof AtyLogin);
        assertEquals("home", detailLogin.getIntent().getStringExtra("source"));
    }

    @Test
    public void detailsShowTheWareOrSayThereAreNone() throws Exception {
        Activity home = login(startApp(), "800001", "111111");
        AtyManyMarket market = (AtyManyMarket) openTab(home, "行情");
        ListView wine = boardList(market, "20");
        // 详情 shows only with a SALE session: log one in, then come back to the board.
        ATradeApp.accountType = AccountType.SALE;
        login(null, "900001", "111111").finish();
        ATradeApp.accountType = AccountType.JQ;

        rowAction(market, wine, 0, R.id.btn_market_detail);
        PopupWindow popup = shadowOf(market.getApplication()).getLatestPopupWindow();
        assertTrue(popup.isShowing());
        assertEquals("仁怀酒业", ((TextView) popup.getContentView().findViewById(R.id.tv_department)).getText().toString());
        assertEquals("贵州仁怀", ((TextView) popup.getContentView().findViewById(R.id.tv_address)).getText().toString());
        popup.getContentView().findViewById(R.id.bt_sure).performClick();

        Map<String, String> info = ATradeApp.wareInfos.remove("B01");
        try {
            rowAction(market, wine, 0, R.id.btn_market_detail);
            assertEquals("暂无品种详情", latestToast());
        } finally {
            ATradeApp.wareInfos.put("B01", info);
        }
    }

    /** The list of the board's page. */
    private ListView boardList(AtyManyMarket market, String bid) {
        for (Fragment fragment : market.getSupportFragmentManager().getFragments()) {
            if (fragment instanceof MarketFragment && bid.equals(fragment.getArguments().getString("bid"))) {
                return (ListView) fragment.getView().findViewById(R.id.list_view_market);
            }
        }
        throw new AssertionError("no page for board " + bid);
    }
}
