package com.quarilia.mit_atrade.market.activity;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Path;
import android.graphics.Rect;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.widget.priceListview.BasePriceListView;
import com.quarilia.mit_atrade.market.MarketTestBase;
import com.quarilia.mit_atrade.third.achartengine.MyGraphicalView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.sxjl.xsjy.fts.R;

import org.junit.Test;

import java.time.LocalDate;
import java.time.format.DateTimeFormatter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

/** J31-J32: one ware's time-share and K-line charts, its deals, and scrolling back through history. */
public class ChartTest extends MarketTestBase {

    private static final DateTimeFormatter YMD = DateTimeFormatter.ofPattern("yyyyMMdd");

    @Test
    public void boardChartShowsTimeShareDealsAndKLinesAndSwitchesWare() throws Exception {
        Activity home = login(startApp(), "800001", "111111");
        Activity market = openTab(home, "行情");
        ListView tea = (ListView) market.findViewById(R.id.list_view_market);
        View row = tea.getAdapter().getView(0, null, tea);
        click(row.findViewById(R.id.expandable_toggle_button));
        click(row.findViewById(R.id.btn_market_chart));
        AtyTimesharingKLine chart = (AtyTimesharingKLine) device.waitForNext(market, 3000);
        String ware = ATradeApp.appData.getWareId();
        Map<String, String> quote = ATradeApp.quoteCache.get(ATradeApp.wareInfos.get(ware).get("KEY"));
        assertEquals(quote.get("WARENAME") + "(" + ware + ")", text(chart, R.id.tvTitle));

        // 分时: the server's minutes from the board's first minute; the average line and a volume bar
        // a minute are drawn.
        awaitChart(chart, "0");
        assertEquals(ATradeApp.timeShareCache.get(ware).size(), chart.mChartView.dataList.size());
        assertEquals("09:00:00", chart.mChartView.dataList.get(0).get("HQTIME"));
        assertEquals(quote.get("SETPRICE"), chart.mChartView.dataList.get(0).get("SETPRICE"));
        assertEquals(chart.mChartView.dataList.size(), chart.mVolumeView.dataList.size());
        assertTrue(drawing(chart.mChartView).containsKey(CommonUtil.YELLOW_COLOR));
        int volumeColour = chart.mVolumeView.renderer.getSeriesRendererAt(0).getColor();
        assertEquals(chart.mVolumeView.dataList.size(), drawing(chart.mVolumeView).get(volumeColour).size());
        // The deals beside it: the latest (up to 12), newest first.
        ListView deals = (ListView) chart.findViewById(R.id.lvDeals);
        int count = deals.getAdapter().getCount();
        assertTrue(count + " deals", count > 1 && count <= 12);
        String newest = ((Map<?, ?>) deals.getAdapter().getItem(0)).get("HQTIME").toString();
        String oldest = ((Map<?, ?>) deals.getAdapter().getItem(count - 1)).get("HQTIME").toString();
        assertTrue(newest + " / " + oldest, newest.matches("\\d\\d:\\d\\d:\\d\\d") && newest.compareTo(oldest) >= 0);

        // 日K: completed days then today's bar, candles drawn over the price range, volumes below.
        click(lastWithText(chart.findViewById(R.id.chartTabs), "日K"));
        awaitChart(chart, "2");
        assertEquals(ATradeApp.dayKLineCache.get(ware).size(), chart.mChartView.dataList.size());
        assertEquals(LocalDate.now().format(YMD), last(chart).get("HQTIME"));
        assertEquals("3", chart.mVolumeView.chart.getChartType());
        assertTrue(heights(chart.mChartView, CommonUtil.RED_COLOR, CommonUtil.GREEN_COLOR) > 20);

        // 5分: today's five-minute bars from 09:00.
        click(lastWithText(chart.findViewById(R.id.chartTabs), "5分"));
        awaitChart(chart, "2");
        assertEquals(ATradeApp.minuteKLines5.get(ware).size(), chart.mChartView.dataList.size());
        assertEquals(LocalDate.now().format(YMD) + "0900", chart.mChartView.dataList.get(0).get("HQTIME"));

        // ▶ moves to the next ware of the board, on the same tab.
        click(chart.findViewById(R.id.btnNextWare));
        String next = ATradeApp.appData.getWareId();
        assertTrue(!ware.equals(next) && text(chart, R.id.tvTitle).endsWith("(" + next + ")"));
        awaitChart(chart, "2");
        assertEquals(next, last(chart).get("WAREID"));
    }

    @Test
    public void draggingDayKLinesRightLoadsTheEarlierPage() throws Exception {
        AtyTimesharingKLine chart = nfxgChart("日K");
        int shown = chart.mChartView.dataList.size();
        String first = chart.mChartView.dataList.get(0).get("HQTIME");

        drag(chart.mChartView, 100, 300);
        assertEquals(2, AtyTimesharingKLine.mKlinePage);
        awaitRows(chart, shown + 56);
        // The 56 trading days before the oldest one shown are put in front of it.
        assertEquals(first, chart.mChartView.dataList.get(56).get("HQTIME"));
        assertTrue(chart.mChartView.dataList.get(55).get("HQTIME").compareTo(first) < 0);
        assertEquals(View.GONE, chart.findViewById(R.id.tvChartHint).getVisibility());

        // 周K: all the server's weeks are on page 1; asking for the page before ends the history.
        click(lastWithText(chart.findViewById(R.id.chartTabs), "周K"));
        awaitChart(chart, "2");
        drawing(chart.mChartView);
        device.idle(1000);
        drag(chart.mChartView, 100, 300);
        waitFor(() -> "没有更早的数据啦".equals(latestToast()));
        assertEquals(View.GONE, chart.findViewById(R.id.tvChartHint).getVisibility());
        assertEquals(1, AtyTimesharingKLine.mKlinePage);
        assertFalse(chart.mHistoryRequested);
    }

    @Test
    public void pansWithinOneSecondAreIgnoredAndHistoryStopsAtTheFirstTradeDay() throws Exception {
        AtyTimesharingKLine chart = nfxgChart("1分");
        String code = ATradeApp.wareCodeMap.get(ATradeApp.appData.getWareId());
        // A ware whose history holds one completed trade day (index 0): pages 1 and 2 only.
        String index = ATradeApp.tradeDayIndexes.put(code, "0");
        try {
            int today = chart.mChartView.dataList.size();
            drag(chart.mChartView, 100, 300);
            awaitRows(chart, today + 240);
            drawing(chart.mChartView);
            // Page 2 is that trade day's bars, put in front of today's.
            String first = chart.mChartView.dataList.get(0).get("HQTIME");
            assertTrue(first, first.endsWith("0900") && first.substring(0, 8).compareTo(LocalDate.now().format(YMD)) < 0);

            // Within a second of that request the pans move the chart to its left end, but ask for
            // nothing.
            assertTrue(SystemClock.elapsedRealtime() - chart.mLastOperateTime < 700);
            for (int i = 0; i < 5; i++) {
                drag(chart.mChartView, 40, 310);
            }
            assertEquals(1.0, chart.mChartView.renderer.getMinX(), 0);
            assertEquals(2, AtyTimesharingKLine.mKlinePage);
            assertNull(latestToast());

            device.idle(1000);
            drag(chart.mChartView, 40, 310);
            assertEquals("没有更早的数据啦", latestToast());
            assertEquals(2, AtyTimesharingKLine.mKlinePage);
        } finally {
            ATradeApp.tradeDayIndexes.put(code, index);
        }
    }

    /** NFXG's quote table, its first row's chart, on the tab named. */
    private AtyTimesharingKLine nfxgChart(String tab) throws Exception {
        ATradeApp.accountType = AccountType.NFXG;
        Activity table = firstPage();
        tapRow((BasePriceListView) table.findViewById(R.id.pricelistview), 0);
        AtyTimesharingKLine chart = (AtyTimesharingKLine) device.waitForNext(table, 3000);
        awaitChart(chart, "0");
        click(lastWithText(chart.findViewById(R.id.chartTabs), tab));
        awaitChart(chart, "2");
        // The surface draws the chart; a chart takes pans once drawn.
        drawing(chart.mChartView);
        return chart;
    }

    /** Runs the looper until the main chart shows data of the chart type. */
    private void awaitChart(AtyTimesharingKLine chart, String type) {
        for (int i = 0; i < 50 && (chart.mChartView.chart == null || !type.equals(chart.mChartView.chart.getChartType())
                || chart.mChartLayout.getVisibility() != View.VISIBLE); i++) {
            device.idle(100);
        }
        assertEquals(View.VISIBLE, chart.mChartLayout.getVisibility());
        assertEquals(type, chart.mChartView.chart.getChartType());
    }

    /** Runs the looper until the main chart holds at least the rows. */
    private void awaitRows(AtyTimesharingKLine chart, int rows) {
        for (int i = 0; i < 100 && chart.mChartView.dataList.size() < rows; i++) {
            device.idle(20);
        }
        assertTrue(chart.mChartView.dataList.size() + " rows", chart.mChartView.dataList.size() >= rows);
    }

    private static Map<String, String> last(AtyTimesharingKLine chart) {
        return chart.mChartView.dataList.get(chart.mChartView.dataList.size() - 1);
    }

    /** A finger dragged across the chart from x to x. */
    private void drag(View view, float from, float to) {
        long t = SystemClock.uptimeMillis();
        float y = view.getHeight() / 2f;
        float[] xs = {from, (from + to) / 2, to, to};
        int[] actions = {MotionEvent.ACTION_DOWN, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_MOVE, MotionEvent.ACTION_UP};
        for (int i = 0; i < xs.length; i++) {
            MotionEvent event = MotionEvent.obtain(t, t + i * 20, actions[i], xs[i], y, 0);
            view.dispatchTouchEvent(event);
            event.recycle();
        }
        device.idle(20);
    }

    /**
     * What the chart draws, drawn twice as the surface's created and changed callbacks draw it: per
     * paint colour, the top of each rectangle, line and path of the second drawing.
     */
    private static Map<Integer, List<Float>> drawing(MyGraphicalView view) {
        final Map<Integer, List<Float>> shapes = new HashMap<>();
        final int width = view.getWidth();
        final int height = view.getHeight();
        Canvas canvas = new Canvas(Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888)) {
            @Override
            public boolean getClipBounds(Rect bounds) {
                bounds.set(0, 0, width, height);
                return true;
            }

            private void add(Paint paint, float top) {
                shapes.computeIfAbsent(paint.getColor(), colour -> new ArrayList<>()).add(top);
            }

            @Override
            public void drawRect(float left, float top, float right, float bottom, Paint paint) {
                add(paint, top);
            }

            @Override
            public void drawLine(float x0, float y0, float x1, float y1, Paint paint) {
                add(paint, Math.min(y0, y1));
            }

            @Override
            public void drawPath(Path path, Paint paint) {
                add(paint, 0);
            }
        };
        view.draw(canvas);
        shapes.clear();
        view.draw(canvas);
        return shapes;
    }

    /** The number of different heights at which the chart draws in the colours. */
    private static int heights(MyGraphicalView view, int... colours) {
        Map<Integer, List<Float>> shapes = drawing(view);
        Set<Float> tops = new HashSet<>();
        for (int colour : colours) {
            tops.addAll(shapes.getOrDefault(colour, new ArrayList<Float>()));
        }
        return tops.size();
    }
}
