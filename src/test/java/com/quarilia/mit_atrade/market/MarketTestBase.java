package com.quarilia.mit_atrade.market;

import android.app.Activity;
import android.app.Application;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.os.IBinder;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.EntyMarket;
import com.quarilia.mit_atrade.commons.widget.priceListview.entity.marketlist.BaseMarketList;
import com.quarilia.mit_atrade.testing.AppTestBase;
import com.sxjl.xsjy.fts.R;

import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

/** Steps shared by the market screens' tests: bottom tabs, quotes the socket delivered, table texts. */
public abstract class MarketTestBase extends AppTestBase {

    /** The first page of ATradeApp.accountType's mode, from the app's start, once its data is in. */
    protected Activity firstPage() throws Exception {
        Activity page = startAppToFirstPage();
        device.idle(1500);
        return page;
    }

    /** Taps the bottom-bar button with the label and returns the screen it opens. */
    protected Activity openTab(Activity from, String label) throws Exception {
        View tab = lastWithText(from.getWindow().getDecorView(), label);
        while (tab != null && !tab.isClickable()) {
            tab = (View) tab.getParent();
        }
        click(tab);
        Activity next = device.waitForNext(from, 5000);
        assertNotNull("tab " + label + " opened nothing", next);
        device.idle(1500);
        return next;
    }

    protected static View rowView(ListView list, int position) {
        return list.getAdapter().getView(position, null, list);
    }

    /** Taps the row (it opens its buttons), then the button; returns the screen it opens, if any. */
    protected Activity rowAction(Activity market, ListView list, int position, int button) throws Exception {
        View row = rowView(list, position);
        click(row.findViewById(R.id.expandable_toggle_button));
        click(row.findViewById(button));
        return device.waitForNext(market, button == R.id.btn_market_detail ? 800 : 2000);
    }

    protected static View lastWithText(View view, String text) {
        View found = null;
        if (view instanceof TextView && text.equals(((TextView) view).getText().toString())) {
            found = view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View child = lastWithText(((ViewGroup) view).getChildAt(i), text);
                if (child != null) {
                    found = child;
                }
            }
        }
        return found;
    }

    /** The quote of the ware as the quote socket delivered it. */
    protected static Map<String, String> quoteOf(String wareId) {
        return ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(wareId).get("KEY"));
    }

    /**
     * The texts a price table draws on its surface, in drawing order (the table is a SurfaceView,
     * so its cells are not views).
     */
    protected static List<String> tableTexts(BasePriceListView table) {
        final List<String> texts = new ArrayList<>();
        Bitmap bitmap = Bitmap.createBitmap(3000, 1600, Bitmap.Config.ARGB_8888);
        table.drawContent(new Canvas(bitmap) {
            @Override
            public void drawText(String text, float x, float y, Paint paint) {
                texts.add(text);
            }

            @Override
            public void drawText(String text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.substring(start, end));
            }

            @Override
            public void drawText(CharSequence text, int start, int end, float x, float y, Paint paint) {
                texts.add(text.subSequence(start, end).toString());
            }

            @Override
            public void drawText(char[] text, int index, int count, float x, float y, Paint paint) {
                texts.add(new String(text, index, count));
            }
        });
        return texts;
    }

    /** Each row's price is drawn as sent (99.21 stays 99.21), its quantity as a whole number. */
    protected static void assertPricesAsSent(BasePriceListView table) throws Exception {
        List<String> cells = tableTexts(table);
        for (EntyMarket row : tableData(table).getMarkets()) {
            String price = row.getQuoteValues().get("BUYPRICE1");
            String qty = row.getQuoteValues().get("BUYQTY1");
            assertTrue(price + " " + qty + " in " + cells, cells.contains(price) && cells.contains(qty) && !cells.contains(qty + ".0"));
        }
    }

    /** The rows a price table shows. */
    protected static BaseMarketList tableData(BasePriceListView table) throws Exception {
        Field field = BasePriceListView.class.getDeclaredField("priceData");
        field.setAccessible(true);
        return (BaseMarketList) field.get(table);
    }

    private static int call(BasePriceListView table, String method) throws Exception {
        Method m = table.getClass().getDeclaredMethod(method);
        m.setAccessible(true);
        return (Integer) m.invoke(table);
    }

    private static int headerHeight(BasePriceListView table) throws Exception {
        Method m = BasePriceListView.class.getDeclaredMethod("getHeaderHeight");
        m.setAccessible(true);
        return (Integer) m.invoke(table);
    }

    /** A finger tap on the table at (x, y). */
    protected void tapTable(BasePriceListView table, float x, float y) {
        long now = SystemClock.uptimeMillis();
        table.dispatchTouchEvent(MotionEvent.obtain(now, now, MotionEvent.ACTION_DOWN, x, y, 0));
        table.dispatchTouchEvent(MotionEvent.obtain(now, now + 50, MotionEvent.ACTION_UP, x, y, 0));
        device.idle(300);
    }

    /** Taps the header of the scrolling column (1 = the first after the fixed ware column). */
    protected void tapHeaderColumn(BasePriceListView table, int column) throws Exception {
        Field widths = BasePriceListView.class.getDeclaredField("columnWidths");
        widths.setAccessible(true);
        int[] columnWidths = (int[]) widths.get(table);
        int left = call(table, "getLeftMargin");
        int x = 0;
        for (int i = 1; i < column; i++) {
            x += columnWidths[i];
        }
        tapTable(table, left + 13 + x + columnWidths[column] / 2f, headerHeight(table) / 2f);
    }

    /** Taps the table's row (0 = the first shown). */
    protected void tapRow(BasePriceListView table, int row) throws Exception {
        int top = headerHeight(table);
        Method rowHeight = BasePriceListView.class.getDeclaredMethod("getRowHeight", int.class);
        rowHeight.setAccessible(true);
        for (int i = 0; i < row; i++) {
            top += (Integer) rowHeight.invoke(table, i);
        }
        // near the row's bottom: taps up to 10px below the header count as header taps
        tapTable(table, 20, top + (Integer) rowHeight.invoke(table, row) - 2);
    }

    /** The quote service, bound as the screens bind it. */
    protected QuoteRemote quoteService() {
        final QuoteRemote[] remote = new QuoteRemote[1];
        Application app = RuntimeEnvironment.getApplication();
        app.bindService(new Intent(app, BackGoService.class), new ServiceConnection() {
            @Override
            public void onServiceConnected(ComponentName name, IBinder binder) {
                remote[0] = QuoteRemote.RemoteServiceStub.asInterface(binder);
            }

            @Override
            public void onServiceDisconnected(ComponentName name) {
            }
        }, Context.BIND_AUTO_CREATE);
        device.idle(100);
        assertNotNull(remote[0]);
        return remote[0];
    }
}
