/*
 * Renders a chart onto a SurfaceView and overlays a touch-driven crosshair with price, time and
 * detail panels read from the rows in dataList. setChartData or setCompareData builds a chart for
 * a type code; initRenderer then takes the renderer and margins from it, creates zoom tools and a
 * touch listener, and repaints. repaint locks the surface canvas and calls onDraw. onDraw draws
 * the chart and the optional zoom buttons, and it draws the crosshair when crosshairHidden is
 * false and a touch position exists. onTouchEvent and handleDrag update touchX, touchY, touching
 * and the shared static crosshairX, repaint, and schedule redrawTask for ten seconds after the
 * last drag.
 */
package com.quarilia.mit_atrade.third.achartengine;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.graphics.RectF;
import android.os.Build;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.CollectionUtils;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.display.DisplayUtil;
import com.quarilia.mit_atrade.third.achartengine.a.CandleChart;
import com.quarilia.mit_atrade.third.achartengine.a.CandleVolumeChart;
import com.quarilia.mit_atrade.third.achartengine.chart.CoordinateChart;
import com.quarilia.mit_atrade.third.achartengine.a.TimeChart;
import com.quarilia.mit_atrade.third.achartengine.gesture.DoubleTapListener;
import com.quarilia.mit_atrade.third.achartengine.model.Series;
import com.quarilia.mit_atrade.third.achartengine.model.SeriesData;
import com.quarilia.mit_atrade.third.achartengine.renderer.AxisRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.ChartRenderer;
import com.quarilia.mit_atrade.third.achartengine.renderer.RangeTracker;
import com.quarilia.mit_atrade.third.achartengine.tools.TouchHandler;
import com.quarilia.mit_atrade.third.achartengine.tools.ZoomButtonTool;
import com.quarilia.mit_atrade.third.achartengine.tools.ZoomController;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.config.ChartFieldConfig;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.SortedMap;

/**
 * This is the view that encapsulates rendering the chart. The view can be added
 * to an Android application layout.
 */
public class MyGraphicalView extends SurfaceView implements GestureDetector.OnGestureListener,

        SurfaceHolder.Callback {

    /** The chart renderer. */

    public ChartRenderer renderer;
    /**
     * Rows of quote data, one map per bar, keyed by field names such as NEWPRICE, CLOSEPRICE,
     * SETPRICE, HQTIME and ZDF; onDraw maps the touched x to an index in this list. It is assigned
     * by the second constructor, setChartData and setCompareData, and the crosshair overlay
     * returns early while it is null or empty.
     */
    public ArrayList<Map<String, String>> dataList;
    /** The chart to be drawn. */

    public CoordinateChart chart;
    private static final String TAG = AppLog.makeTag(MyGraphicalView.class);

    private Context context;
    private SurfaceHolder surfaceHolder;

    /** The rectangle bounds of the zoom buttons, if applicable. */

    private RectF zoomButtonRect = new RectF();

    /**
     * A single Paint serves every drawing step in this class, so each step sets its color and text
     * size before drawing. Style FILL and the text alignment set by the detail panels stay on the
     * paint into later frames. Its initial color also becomes the renderer's margin color when
     * none is set.
     */
    private Paint paint = new Paint();

    /** Whether the chart has been drawn at least once. */

    private boolean drawn;

    /** The rectangle canvas clip bounds. */

    private Rect clipRect = new Rect();

    /** The size of the zoom buttons. */

    private int buttonSize = 50;

    /** check if the user is pressing on the chart */

    public boolean touching = false;
    // 点击的位置
    public float touchX;
    /**
     * Position of the latest press or drag in view pixels. onDraw converts touchX to a data index
     * and also uses it to choose the side for the detail panel; handleDrag overwrites both values
     * on every handled move.
     */
    public float touchY;
    // 是否隐藏十字线标志，若为true则隐藏
    public boolean crosshairHidden = true;
    // 延时任务的间隔（毫秒）
    private static int resetDelay = 10000;
    /**
     * Static, so every instance of this view shares one value. The value -1 means there is no
     * crosshair position yet, and onDraw then skips the overlay; for time charts inside the data
     * range it is also the x at which the vertical line is drawn.
     */
    static float crosshairX;
    /**
     * Created in the constructor, so posted tasks run on the thread that built the view.
     */
    private Handler handler;
    /**
     * handleDrag posts this task with a delay of resetDelay after removing any pending copy, so it
     * runs only once dragging has paused for the full delay; surfaceDestroyed removes it.
     */
    private Runnable redrawTask;
    // 手势监听
    private TouchListener gestureHandler;
    // 长按监听
    View.OnLongClickListener longClickListener;
    /**
     * Recorded only on ACTION_DOWN for chart types "2" and "3".
     */
    public float lastDownY;
    public float lastDownX;
    private GestureDetector gestureDetector;
    // Bitmaps for zoom tools.
    private Bitmap zoomInBitmap;
    private Bitmap zoomOutBitmap;
    private Bitmap zoomResetBitmap;
    // 放大缩小
    private ZoomButtonTool zoomInTool;
    private ZoomButtonTool zoomOutTool;
    private ZoomController resetTool;
    // 边距，上、左、下、右
    private int[] margins;
    // 蒙层颜色
    private final static int MASK_COLOR = Color.argb(175, 150, 150, 150);

    /**
     * Layout-inflation constructor. It sets no chart, renderer, margins or touch listener, so
     * onDraw returns at once and onTouchEvent defers to the superclass until setChartData or
     * setCompareData supplies a chart. Only this constructor creates the gesture detector that is
     * consulted for K-line chart types.
     */
    public MyGraphicalView(Context context, AttributeSet attrs) {
        super(context, attrs);
        this.context = context;
        getHolder().addCallback(this);

        surfaceHolder = getHolder();
        handler = new Handler();
        crosshairX = -1;
        redrawTask = new GraphicalViewRefresher(this);
        // The detector's callbacks go to ChartGestureListener, not to this view's own
        // OnGestureListener methods, and double taps go to DoubleTapListener.
        gestureDetector = new GestureDetector(this.context,
                new ChartGestureListener(this));
        gestureDetector.setOnDoubleTapListener(new DoubleTapListener(this));
    }

    /**
     * Builds the view around a ready chart with the same steps as initRenderer, but it does not
     * repaint and creates no gesture detector. The chart must return a ChartRenderer from
     * getRenderer, because margins and zoom flags are read from it without a null check.
     */
    public MyGraphicalView(Context context, CoordinateChart chart,
                           ArrayList<Map<String, String>> aDataList) {
        super(context);
        this.getHolder().addCallback(this);
        this.chart = chart;
        this.dataList = aDataList;
        handler = new Handler();
        // 如果是图表容器
        if (this.chart instanceof CoordinateChart) {
            // 获取图表渲染器等参数
            renderer = (ChartRenderer) this.chart.getRenderer();
        }
        // 边距，上、左、下、右
        margins = renderer.getMargins();
        // 显示缩放按钮
        if (renderer.isZoomButtonsVisible()) {
            // Bitmaps for zoom tools.
            // 放大
            zoomInBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_in.png"));
            // 缩小
            zoomOutBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_out.png"));
            // 重置
            zoomResetBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom-1.png"));
        }
        // A margin color of 0 is read as unset and replaced by the paint's current color.
        if (this.renderer instanceof ChartRenderer) {
            ChartRenderer r = renderer;
            if (r.getMarginColor() == 0) {
                r.setMarginColor(paint.getColor());
            }
        }
        // && binds tighter than ||, so the tools are made either when zoom is enabled with visible
        // buttons or when external zoom is enabled on its own. When they stay null, zoomIn,
        // zoomOut and resetZoom do nothing.
        if (renderer.isZoomEnabled() && renderer.isZoomButtonsVisible() || renderer.isExternalZoomEnabled()) {
            zoomInTool = new ZoomButtonTool(this.chart, true,
                    renderer.getZoomRate());
            zoomOutTool = new ZoomButtonTool(this.chart, false,
                    renderer.getZoomRate());
            resetTool = new ZoomController(this.chart);
        }
        // If Build.VERSION.SDK does not parse, the default of 7 selects GraphicalTouchListener.
        int mVersion = 7;

        try {
            // Build.VERSION.SDK holds the API level as a string; it is parsed to an int here.
            mVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception e) {

        }
        // 版本低于7的，使用LegacyTouchListener触摸监听
        if (mVersion < 7) {
            gestureHandler = new LegacyTouchListener(this, this.chart);

        } else {
            // 版本7及以上的使用GraphicalTouchListener触摸监听
            gestureHandler = new GraphicalTouchListener(this, this.chart);

        }
        // Resetting the shared static field clears the crosshair position for every instance
        // whenever a new view is built this way.
        crosshairX = -1;
        // This constructor uses GraphicalViewUpdater as the delayed task, and the inflation
        // constructor uses GraphicalViewRefresher.
        redrawTask = new GraphicalViewUpdater(this);
        this.context = context;

    }

    /**
     * The listener is stored in longClickListener only; super is not called, so the framework's
     * own long-click dispatch never receives it.
     */
    @Override
    public void setOnLongClickListener(OnLongClickListener l) {
        this.longClickListener = l;
    }

    /**
     * Override the onDraw method to create the image to be rendered.
     */

    @Override
    protected void onDraw(Canvas canvas) {
        // Returns while no chart has set the renderer, and also when repaint passes a null canvas
        // because lockCanvas found no surface.
        if (renderer == null || canvas == null) {
            return;
        }
        super.onDraw(canvas);
        // The clip bounds give the drawing area. In full-view mode they are replaced by the whole
        // measured view, starting at the origin.
        canvas.getClipBounds(clipRect);
        int top = clipRect.top;

        int left = clipRect.left;

        int width = clipRect.width();

        int height = clipRect.height();

        // 使用整个view的宽高
        if (renderer.isFullView()) {
            height = getMeasuredHeight();
            width = getMeasuredWidth();
            top = 0;
            left = 0;
        }
        // 依据左，上，宽度，高度画图
        chart.draw(canvas, left, top, width, height, paint);
        // 缩放按钮
        if (renderer != null && renderer.isZoomEnabled() && renderer.isZoomButtonsVisible()) {
            // The rounded bar behind the buttons uses the semi-transparent MASK_COLOR, and its
            // corner radius is a third of buttonSize by integer division.
            paint.setColor(MyGraphicalView.MASK_COLOR);
            // buttonSize only grows, because it is the larger of its previous value and a seventh
            // of the shorter side. For example, a 700 x 420 area gives 420 / 7 = 60, so the bar is
            // 180 px wide and 46.5 px tall in the bottom right corner.
            buttonSize = Math.max(buttonSize,
                    Math.min(width, height) / 7);
            zoomButtonRect.set(left + width - buttonSize * 3, top + height
                    - buttonSize * 0.775f, left + width, top + height);
            canvas.drawRoundRect(zoomButtonRect, buttonSize / 3,
                    buttonSize / 3, paint);
            // The three bitmaps sit 0.25, 1.25 and 2.25 button widths from the bar's left edge,
            // one in each button slot, and 0.625 button sizes above the bottom.
            canvas.drawBitmap(zoomInBitmap,
                    zoomButtonRect.left + buttonSize * 0.25f, top + height
                            - buttonSize * 0.625f, null);
            canvas.drawBitmap(zoomOutBitmap,
                    zoomButtonRect.left + buttonSize * 1.25f, top + height
                            - buttonSize * 0.625f, null);
            canvas.drawBitmap(
                    zoomResetBitmap,
                    zoomButtonRect.left + buttonSize * 2.25f,
                    top + height - buttonSize * 0.625f, null);
        }
        // Marks the first completed draw; onTouchEvent ignores pan and zoom on K-line charts until
        // this flag is set.
        drawn = true;
        if (crosshairHidden == false) {
            // 还没有十字线位置，退出
            if (crosshairX == -1) {
                return;
            }
            // 为空，退出
            if (dataList == null || dataList.size() <= 0) {
                return;

            }
            // 最小最大的x和y
            double minX = renderer.getMinX();
            double maxX = renderer.getMaxX();
            double minY = renderer.getMinY();
            double maxY = renderer.getMaxY();

            // Pixels per x unit across the plot width between the left and right margins, counted
            // over maxX - minX + 1 slots. For example, width 400, left 30, right 10, minX 0 and
            // maxX 89 give 360 / 90 = 4 px per bar.
            double xPixelsPerUnit = (width - margins[1] - margins[3])
                    / (maxX - minX + 1);
            // Pixels per price unit across the plot height between the top and bottom margins. A
            // price v is later drawn at height - bottom margin - (v - minY) * yPixelsPerUnit.
            double yPixelsPerUnit = (height - margins[2] - margins[0])
                    / (maxY - minY);
            // Only the first series is consulted. Its keys between minX and maxX give the data
            // offset of the left edge after panning or zooming.
            Series series = chart.series.getSeriesAt(0);
            SortedMap<Double, Double> values;
            if ("2".equals(chart.getChartType())) {

                // Type "2" passes true to getRange and the other types pass false; later only half
                // of the returned entries count as bars for type "2".
                values = series.getRange(minX, maxX, true);

            } else {

                values = series.getRange(minX, maxX, false);

            }

            // The first visible key is turned into text and its integer part is kept, so a key of
            // 12.0 gives offset 12, the index of the leftmost visible bar.
            String firstXkey = values.firstKey().toString();
            int offset = Integer.valueOf(firstXkey.substring(0,
                    firstXkey.indexOf(".")));
            int selectIndex;
            float xStart;
            paint.setColor(Color.rgb(88, 88, 88));
            // 不是日K周K月K
            if (!("2".equals(chart.getChartType())) && !("3".equals(chart.getChartType()))) {
                // 点击的x坐标
                double touchX2;
                // Time-chart path: the touch x relative to the left margin is divided by the bar
                // width, rounded, and reduced by one. For example, touchX 150, left margin 30 and
                // 4 px per bar give 120 / 4 = 30, so data_index is 29 and selectIndex is 29 +
                // offset.
                touchX2 = touchX - margins[1];
                // 所有点都转换成实际的点，数组所在的位置
                touchX2 /= xPixelsPerUnit;
                int data_index = (int) (Math.round(touchX2) - 1);

                // Past the last row the index clamps to the last row, and the line snaps to that
                // row's slot instead of following the finger.
                if (data_index >= dataList.size()) {
                    data_index = dataList.size() - 1;
                    xStart = (float) ((data_index + 1) * xPixelsPerUnit + (float) margins[1]);
                } else if (data_index < 0) {
                    // Left of the first bar the index becomes 0 and the line snaps one bar width
                    // right of the left margin.
                    xStart = 1 * (float) xPixelsPerUnit + (float) margins[1];
                    data_index = 0;
                } else {
                    // Inside the range the vertical line follows the finger at the shared
                    // crosshairX.
                    xStart = crosshairX;
                }
                // The time-chart path adds offset without the extra -1 that the K-line path
                // applies, and it clamps negative results to 0.
                selectIndex = data_index + offset;
                if (selectIndex < 0) {
                    selectIndex = 0;
                }
            } else {// 日K周K月K
                // 点击的x坐标
                double touchX2;
                // 点击的位置，转化成数组元素所在的位置
                touchX2 = touchX - margins[1];
                touchX2 /= xPixelsPerUnit;
                // K-line path: the quotient is truncated, so any x inside a bar's slot selects
                // that bar. For example, touchX 75, margin 30 and 4 px per bar give 11.25, so
                // data_index is 11.
                int data_index = (int) touchX2;
                int dataSize;
                // For type "2" the bar count is half of values.size(), matching the getRange call
                // made with true.
                if ("2".equals(chart.getChartType())) {

                    dataSize = values.size() / 2;

                } else {
                    dataSize = values.size();
                }
                if (data_index >= dataSize) {
                    data_index = dataSize - 1;
                }
                // On this path selectIndex is one less than data_index + offset.
                selectIndex = data_index + offset - 1;

                // An index past the last row is clamped to the last row and data_index moves to
                // the last visible bar. An index past values.size() is clamped to the last visible
                // bar in the same way, and selectIndex is recomputed from it.
                if (selectIndex >= dataList.size()) {
                    selectIndex = dataList.size() - 1;
                    if ("2".equals(chart.getChartType())) {
                        data_index = values.size() / 2 - 1;
                    } else {
                        data_index = values.size() - 1;
                    }
                } else if (data_index >= values.size()) {
                    if ("2".equals(chart.getChartType())) {
                        data_index = values.size() / 2 - 1;
                    } else {
                        data_index = values.size() - 1;
                    }
                    selectIndex = data_index + offset - 1;

                }
                // A touch left of the margin gives a negative quotient, which moves to the first
                // visible bar, so selectIndex becomes offset - 1.
                if (data_index < 0) {
                    data_index = 0;
                    selectIndex = data_index + offset - 1;
                }
                // 需要特别的加上0.5，因为台型图是依据中心直接画图，
                // 所以，x坐标轴需要加上0.5
                xStart = (float) ((data_index + 0.5) * xPixelsPerUnit + margins[1]);

            }
            // The readout is drawn only while a finger is down and the index falls inside
            // dataList; otherwise only the chart remains.
            if (selectIndex < dataList.size() && selectIndex >= 0 && touching) {
                double yFieldValue;
                double startYValue;
                // Types "2" and "0" draw a full crosshair with price labels and a detail panel;
                // types "1" and "3" draw a vertical line with a time label.
                if ("2".equals(chart.getChartType())
                        || "0".equals(chart.getChartType())) {
                    // Within this branch type "2" reads CLOSEPRICE and type "0" reads NEWPRICE.
                    // startYValue is that price's pixel height above the bottom margin.
                    if ("2".equals(chart.getChartType()) || "3".equals(chart.getChartType())) {
                        yFieldValue = NumberUtil.toDouble(dataList.get(selectIndex)
                                .get("CLOSEPRICE"));
                        startYValue = (yFieldValue - minY) * yPixelsPerUnit;
                    } else {
                        yFieldValue = NumberUtil.toDouble(dataList.get(selectIndex).get(
                                "NEWPRICE"));
                        startYValue = (yFieldValue - minY) * yPixelsPerUnit;
                    }
                    // 画整列直线
                    paint.setColor(CommonUtil.WHITE2_COLOR);
                    // The vertical line spans from the top margin to the bottom margin at xStart.
                    // The horizontal line then spans from the left margin to the right margin at
                    // the price's y.
                    canvas.drawLine(xStart, margins[0], xStart, height
                            - margins[2], paint);
                    // 画横排直线
                    canvas.drawLine(margins[1], height - margins[2] - (float)
                            startYValue, width
                            - margins[3], height - margins[2] - (float)
                            startYValue, paint);
                    // ChartBuilder.margin also serves as the label text size, and priceWidth is
                    // measured at that size before any label is placed.
                    paint.setTextSize(ChartBuilder.margin);
                    float priceWidth = paint.measureText(String
                            .valueOf(yFieldValue));

                    if ("0".equals(chart.getChartType())) {// 如果是分时图
                        // The reference price is the first row's SETPRICE. A value containing "--"
                        // or parsing to 0 becomes 0, so any positive price then colors as up.
                        String setPrice = (dataList.get(0).get("SETPRICE"));
                        if (setPrice.contains("--")
                                || (NumberUtil.toDouble(setPrice)) == 0) {
                            setPrice = "0";
                        }
                        double setPriceDouble = (NumberUtil.toDouble(setPrice));
                        // 取得文本的宽和高
                        Rect bounds = new Rect();

                        // getTextBounds takes an exclusive end index, so the bounds cover the
                        // formatted price without its last character. The box is sized from these
                        // bounds with a padding of one text height.
                        paint.getTextBounds(
                                NumberUtil.formatWithSeparator(String.valueOf(yFieldValue), 1),
                                0,
                                NumberUtil.formatWithSeparator(String.valueOf(yFieldValue), 1)
                                        .length() - 1, bounds);

                        // The label is centered half a price width right of the left margin at the
                        // crosshair's y. The box adds margins[2] to both vertical edges, so it
                        // sits lower than startY by the bottom margin.
                        float startY = height - margins[2]
                                - (float) startYValue;

                        float startX = margins[1]
                                + priceWidth / 2;
                        // 定义一个矩形的框
                        float dif = bounds.height();
                        RectF oval2 = new RectF(startX - bounds.width() / 2
                                - dif, startY - bounds.height()
                                - dif / 2
                                + margins[2], startX - bounds.width()
                                / 2
                                - dif + bounds.width() + 2 * dif, startY
                                - bounds.height() - 1 + 1.5f
                                * dif
                                + margins[2]);
                        paint.setColor(-871749513);
                        canvas.drawRoundRect(oval2, 2, 2, paint);
                        // Red when the price is above the reference, white when equal, green when
                        // below, compared as doubles.
                        if (yFieldValue > setPriceDouble) {// 如果当前值大于设置值，即是涨，则显示颜色为涨时的颜色
                            paint.setColor(CommonUtil.RED_COLOR);
                        } else if (yFieldValue == setPriceDouble) {// 等于则显示白色
                            paint.setColor(CommonUtil.WHITE2_COLOR);
                        } else {// 其它则显示跌时的颜色
                            paint.setColor(CommonUtil.GREEN_COLOR);
                        }
                        // The text baseline is height - startYValue, the crosshair y lowered by
                        // the bottom margin, which matches the box offset.
                        canvas.drawText(
                                NumberUtil.formatWithSeparator(String.valueOf(yFieldValue), 1),
                                margins[1] +
                                        priceWidth / 2,
                                height - (float) startYValue, paint);

                        // 涨跌幅
                        if (!"--".equals(dataList.get(selectIndex).get("ZDF"))) {
                            // ZDF, skipped when it is "--", goes in a matching box at the right
                            // edge with "%" appended. It uses the same up, equal and down colors
                            // as the price label.
                            Rect zdfRect = new Rect();

                            paint.getTextBounds(
                                    dataList.get(selectIndex).get("ZDF") + "%",
                                    0,
                                    (dataList.get(selectIndex).get("ZDF") + "%")
                                            .length() - 1, zdfRect);
                            float startZdfY = (height - margins[2])
                                    - (float) startYValue;

                            float dif1 = zdfRect.height();
                            float startZdfX;
                            // A ZDF longer than three characters is anchored a full price width
                            // from the right edge; shorter ones are anchored half a width from it.
                            if (dataList.get(selectIndex)
                                    .get("ZDF").length() > 3) {
                                startZdfX = width - priceWidth;
                            } else {
                                startZdfX = width - priceWidth / 2;
                            }
                            RectF zdfOval = new RectF(startZdfX
                                    - zdfRect.width()
                                    / 2 - dif1, startZdfY
                                    - zdfRect.height() - dif1 / 2
                                    + margins[2], startZdfX
                                    - zdfRect.width() / 2 - dif1
                                    + zdfRect.width() + 2 * dif1, startZdfY
                                    - zdfRect.height() - 1 + 1.5f * dif1
                                    + margins[2]);
                            paint.setColor(-871749513);
                            canvas.drawRoundRect(zdfOval, 2, 2, paint);

                            if (yFieldValue > setPriceDouble) {// 如果当前值大于设置值，即是涨，则显示颜色为涨时的颜色
                                paint.setColor(CommonUtil.RED_COLOR);
                            } else if (yFieldValue == setPriceDouble) {// 等于则显示白色
                                paint.setColor(CommonUtil.WHITE2_COLOR);
                            } else {// 其它则显示跌时的颜色
                                paint.setColor(CommonUtil.GREEN_COLOR);
                            }
                            if (dataList.get(selectIndex).get("ZDF").length() > 3) {
                                canvas.drawText(
                                        dataList.get(selectIndex).get("ZDF")
                                                + "%", width - priceWidth,
                                        height - (float) startYValue, paint);
                            } else {
                                canvas.drawText(
                                        dataList.get(selectIndex).get("ZDF")
                                        + "%",
                                        width - priceWidth / 2,
                                        height - (float) startYValue, paint);
                            }
                        }
                    } else {
                        // On type "2" the price sits left of the left margin, in white, inside a
                        // box centered half a price width left of that margin with no
                        // bottom-margin shift.
                        Rect bounds = new Rect();
                        paint.getTextBounds(
                                NumberUtil.formatWithSeparator(String.valueOf(yFieldValue), 1),
                                0,
                                NumberUtil.formatWithSeparator(String.valueOf(yFieldValue), 1)
                                        .length() - 1, bounds);
                        float startY = height - margins[2]
                                - (float) startYValue;
                        float startX = margins[1]
                                - priceWidth / 2;
                        float dif = bounds.height();
                        RectF oval2 = new RectF(startX - bounds.width() / 2
                                - dif, startY - bounds.height() - dif / 2,
                                startX - bounds.width() / 2 - dif
                                        + bounds.width() + 2 * dif, startY
                                        - bounds.height() - 1 + bounds.height()
                                        + dif / 2);

                        paint.setColor(-871749513);
                        canvas.drawRoundRect(oval2, 2, 2, paint);
                        paint.setColor(CommonUtil.WHITE2_COLOR);
                        canvas.drawText(
                                NumberUtil.formatWithSeparator(String.valueOf(yFieldValue), 1),
                                margins[1] - priceWidth / 2,
                                height - margins[2] - (float) startYValue,
                                paint);
                    }
                    // The point bitmap is decoded from resources on each frame and drawn with its
                    // corner 5 px up and left of the crosshair intersection.
                    canvas.drawBitmap(BitmapFactory.decodeResource(
                            getResources(), R.drawable.point), xStart - 5,
                            height - margins[2] - (float) startYValue - 5, paint);
                    // legendWidth is the panel width for type "2", and legendHeight serves as the
                    // panel width for the other types; each gets an extra 5dp.
                    float legendHeight = DisplayUtil.dipToPx(70);
                    float legendWidth = DisplayUtil.dipToPx(88);
                    // A touch in the left half of the plot puts the panel against the right
                    // margin, and a touch in the right half puts it at the left margin, so the
                    // panel lies on the half opposite the touch. Both placements start at the top
                    // margin.
                    if (touchX < margins[1] + (getWidth() - margins[1]) / 2) {
                        int yStartLegend = margins[0];
                        int xEndLegend = getWidth() - margins[3];
                        if ("2".equals(chart.getChartType())) {
                            drawMovingAverages(canvas, (int) (getWidth() - legendWidth - margins[3] - DisplayUtil.dipToPx(5)), yStartLegend, xEndLegend,
                                    selectIndex);
                        } else {
                            drawInfoPanel(canvas, (int) (getWidth() - legendHeight - margins[3] - DisplayUtil.dipToPx(5)), yStartLegend, xEndLegend,
                                    selectIndex);

                        }
                    } else {
                        int xStartLegend = margins[1];
                        int yStartLegend = margins[0];
                        if ("2".equals(chart.getChartType())) {
                            float yLegend = DisplayUtil.dipToPx(112);
                            drawMovingAverages(canvas, xStartLegend, yStartLegend,
                                    (int) (xStartLegend + legendWidth + DisplayUtil.dipToPx(5)), selectIndex);
                        } else {
                            drawInfoPanel(canvas, xStartLegend, yStartLegend,
                                    (int) (xStartLegend + legendHeight + DisplayUtil.dipToPx(5)), selectIndex);

                        }
                    }

                } else if ("1".equals(chart.getChartType())
                        || "3"
                        .equals(chart.getChartType())) {

                    // Types "1" and "3" draw only a vertical line and an HQTIME label under the
                    // axis.
                    paint.setColor(CommonUtil.WHITE2_COLOR);
                    if ("0".equals(chart.getChartType())
                            || "2".equals(chart.getChartType())) {
                        canvas.drawLine(xStart, margins[0], xStart, height
                                - margins[2], paint);
                    } else {
                        // The line runs from the top margin to height minus the x-axis size plus
                        // the bottom margin. The axis size comes from computeAxisSize with a
                        // default of a fifth of the view height.
                        canvas.drawLine(
                                xStart,
                                margins[0],
                                xStart,
                                height
                                        - computeAxisSize(renderer, getHeight() / 5, renderer.getLabelsExtra())
                                        + margins[2], paint);
                        paint.setTextSize(ChartBuilder.margin);
                        // fontHeight is the paint's full text height, from ascent to descent.
                        int fontHeight = (int) (paint.descent() - paint
                                .ascent());
                        Rect bounds = new Rect();
                        paint.getTextBounds(dataList.get(selectIndex).get("HQTIME"), 0, dataList.get(selectIndex).get("HQTIME").length() - 1, bounds);
                        float dif1 = bounds.height();
                        float startHQTimeY;
                        // The label baseline sits fontHeight * 4/3 below the axis top for type "1"
                        // and 7/6 for type "3".
                        if ("1".equals(chart.getChartType())) {
                            startHQTimeY = getHeight()
                                    - computeAxisSize(renderer, getHeight() / 5, renderer.getLabelsExtra()) + fontHeight * 4 / 3;
                        } else {
                            startHQTimeY = getHeight()
                                    - computeAxisSize(renderer, getHeight() / 5, renderer.getLabelsExtra()) + fontHeight * 7 / 6;
                        }
                        RectF rectF;
                        // Three placements: if the centered box would pass the right edge it is
                        // pulled to the left of xStart; if the text would pass the left edge the
                        // box starts at xStart; otherwise it is centered on xStart.
                        if (xStart - bounds.width() / 2 - dif1 + bounds.width() + 2
                                * dif1 > getWidth()) {// 超过最右边
                            AppLog.info("MyGraphicalView.this", "滑到最右边");
                            rectF = new RectF(xStart - bounds.width() - dif1, startHQTimeY
                                    - bounds.height()
                                    - dif1 / 2, xStart - bounds.width() - dif1
                                    + bounds.width() + 2 * dif1, startHQTimeY
                                    - bounds.height() - 1 + bounds.height() + dif1
                                    / 2);

                        } else if (xStart - bounds.width() / 2 < 0) {// 超过最左边
                            AppLog.info("MyGraphicalView.this", "滑到最左边");
                            rectF = new RectF(xStart, startHQTimeY
                                    - bounds.height()
                                    - dif1 / 2, xStart + bounds.width()
                                    + 2 * dif1, startHQTimeY
                                    - bounds.height() - 1 + bounds.height() + dif1
                                    / 2);
                        } else {// 中间
                            rectF = new RectF(xStart - bounds.width() / 2 - dif1,
                                    startHQTimeY - bounds.height() - dif1 / 2,
                                    xStart - bounds.width() / 2 - dif1 + bounds.width() + 2
                                            * dif1, startHQTimeY - bounds.height() - 1
                                    + bounds.height() + dif1 / 2);
                        }
                        paint.setColor(-871749513);
                        canvas.drawRoundRect(rectF, 2, 2, paint);
                        paint.setColor(CommonUtil.WHITE2_COLOR);
                        // For type "1" the text follows the same three cases; type "3" has only
                        // the right-edge and centered cases.
                        if ("1".equals(chart.getChartType())) {
                            if (xStart - bounds.width() / 2 - dif1 + bounds.width() + 2
                                    * dif1 > getWidth()) {
                                canvas.drawText(
                                        dataList.get(selectIndex).get("HQTIME"),
                                        xStart - bounds.width() / 2,
                                        getHeight()
                                                - computeAxisSize(renderer, getHeight() / 5,
                                                renderer.getLabelsExtra())
                                                + fontHeight * 4 / 3,
                                        paint);
                            } else if (xStart - bounds.width() / 2 < 0) {// 超过最左边
                                canvas.drawText(
                                        dataList.get(selectIndex).get("HQTIME"),
                                        xStart + bounds.width() / 2 + dif1,
                                        getHeight()
                                                - computeAxisSize(renderer, getHeight() / 5,
                                                renderer.getLabelsExtra())
                                                + fontHeight * 4 / 3,
                                        paint);
                            } else {
                                canvas.drawText(
                                        dataList.get(selectIndex).get("HQTIME"),
                                        xStart,
                                        getHeight()
                                                - computeAxisSize(renderer, getHeight() / 5,
                                                renderer.getLabelsExtra())
                                                + fontHeight * 4 / 3,
                                        paint);
                            }
                        } else {
                            if (xStart - bounds.width() / 2 - dif1 + bounds.width() + 2
                                    * dif1 > getWidth()) {
                                canvas.drawText(
                                        dataList.get(selectIndex).get("HQTIME"),
                                        xStart - bounds.width() / 2,
                                        getHeight()
                                                - computeAxisSize(renderer, getHeight() / 5,
                                                renderer.getLabelsExtra())
                                                + fontHeight * 7 / 6,
                                        paint);
                            } else {
                                canvas.drawText(
                                        dataList.get(selectIndex).get("HQTIME"),
                                        xStart,
                                        getHeight()
                                                - computeAxisSize(renderer, getHeight() / 5,
                                                renderer.getLabelsExtra())
                                                + fontHeight * 7 / 6,
                                        paint);
                            }
                        }

                    }
                }

            }
        }
    }

    /**
     * Draws the detail panel for one row in a box from (xStart2, yStart2) to xEnd2. Rows come from
     * the app's chart config: entry 0 for non-OTC accounts and entry 1 for OTC. Each row has a
     * title plus a field and color-mode pair. The panel bottom is margins[0] + 16dp per row, which
     * equals an offset from yStart2 because both callers pass margins[0]. An empty config only
     * writes a log line.
     */
    private void drawInfoPanel(Canvas canvas, int xStart2, int yStart2,
                               int xEnd2, int selectIndex) {

        // 文字的高
        int fieldHeight = (int) DisplayUtil.dipToPx(16);
        // 标题头的X
        int titleX = (int) DisplayUtil.dipToPx(15);
        // 标题尾的X
        int valueX = (int) DisplayUtil.dipToPx(70);
        // 文字离上端的高度
        int fieldStartY = (int) DisplayUtil.dipToPx(13);
        // 每行之间的距离
        int rowDifference = (int) DisplayUtil.dipToPx(15);
        // 十字线详情的配置信息集合，顺序一定不能改
        List<ChartFieldConfig> configList = ATradeApp.appData.getChartConfigList();

        if (!CollectionUtils.isEmpty(configList)) {// 取到值才执行

            List<String> showingFieldArray;

            List<String> tagArray;

            // 按账户类型选择配置
            if (!ATradeApp.accountType
                    .equals(TradeModeCheck.AccountType.OTC)) {

                showingFieldArray = configList.get(0).getTitles();

                tagArray = configList.get(0).getFields();

            } else {

                showingFieldArray = configList.get(1).getTitles();
                tagArray = configList.get(1).getFields();

            }

            int height = margins[0]
                    + fieldHeight * showingFieldArray.size();
            // 背景
            paint.setColor(-871749566);
            paint.setStyle(Paint.Style.FILL);
            // 字体大小
            int fontSize = (int) context.getResources().getDimension(
                    R.dimen.ma_font);
            paint.setTextSize(fontSize);
            canvas.drawRoundRect(new RectF(xStart2, yStart2, xEnd2, height), 5,
                    5, paint);
            // 画边
            paint.setColor(CommonUtil.LIGHT_GRAY_COLOR);
            canvas.drawLine(xStart2, yStart2, xEnd2, yStart2, paint);
            canvas.drawLine(xStart2, height, xEnd2, height, paint);
            canvas.drawLine(xStart2, yStart2, xStart2, height, paint);
            canvas.drawLine(xEnd2, yStart2, xEnd2, height, paint);
            // The selected row's SETPRICE is the reference for coloring, and valueColor compares
            // that row's NEWPRICE against it for mode "3".
            String preClose = dataList.get(selectIndex).get("SETPRICE");
            // 计算涨、跌或平
            int valueColor = CommonUtil.compareColor(
                    dataList.get(selectIndex).get("NEWPRICE"), preClose);
            // 循环画
            for (int i = 0; i < showingFieldArray.size(); i++) {
                // 将文字显示在指定点的中间位置
                paint.setTextAlign(Paint.Align.CENTER);
                paint.setColor(CommonUtil.WHITE2_COLOR);
                // 中文显示
                String leftString = showingFieldArray.get(i);
                // 文字的Y偏移
                float textX = fieldStartY + rowDifference * i;
                // 显示标题
                canvas.drawText(leftString, xStart2 + titleX, yStart2 + textX,
                        paint);
                // tagArray holds two entries per displayed row: the field name at 2i and the color
                // mode at 2i+1. For example, row 2 reads its field from index 4 and its mode from
                // index 5.
                int selectColumnStartIndex = i * 2;
                String changedColorValue = tagArray
                        .get(selectColumnStartIndex + 1);
                // Mode "1" compares the field's own value with SETPRICE, "2" is yellow, "3" uses
                // the NEWPRICE-based color, and "0" or any other string gives white.
                if (!"0".equals(changedColorValue)) {
                    if ("1".equals(changedColorValue)) {
                        // 需要改变的value的field
                        String changedField = tagArray
                                .get(selectColumnStartIndex);
                        // 需要改变的value
                        String changedValue = dataList.get(selectIndex).get(
                                changedField);
                        // 计算涨、跌或平
                        int colorResulit = CommonUtil.compareColor(changedValue,
                                preClose);
                        paint.setColor(colorResulit);
                    } else if ("2".equals(changedColorValue)) {
                        // 如果需要显示颜色
                        paint.setColor(CommonUtil.YELLOW_COLOR);
                    } else if ("3".equals(changedColorValue)) {
                        // 如果需要显示颜色
                        paint.setColor(valueColor);
                    } else {
                        paint.setColor(CommonUtil.WHITE2_COLOR);
                    }
                } else {
                    paint.setColor(CommonUtil.WHITE2_COLOR);
                }
                // 显示在尾部
                paint.setTextAlign(Paint.Align.RIGHT);
                // Row 0's value is drawn exactly as stored; later rows are formatted according to
                // their field.
                if (i == 0) {// 第一行直接显示原值
                    canvas.drawText(
                            dataList.get(selectIndex).get(
                                    tagArray.get(selectColumnStartIndex)),
                            xStart2 + valueX, yStart2 + textX, paint);
                } else {
                    // 涨跌幅带％
                    if ("ZDF".equals(tagArray.get(selectColumnStartIndex))) {
                        // ZDF is shown through formatPercent with "%"; when formatNumber yields
                        // "--", that placeholder is drawn instead without a percent sign.
                        if ("--".equals(NumberUtil.formatNumber(
                                dataList.get(selectIndex).get(
                                        tagArray.get(selectColumnStartIndex)),
                                1, false))) {
                            canvas.drawText(
                                    NumberUtil.formatNumber(dataList.get(selectIndex).get(
                                            tagArray.get(selectColumnStartIndex)), 1,
                                            false), xStart2 + valueX, yStart2 + textX,
                                    paint);
                        } else {
                            canvas.drawText(
                                    NumberUtil.formatPercent(dataList.get(selectIndex).get(
                                            tagArray.get(selectColumnStartIndex)))
                                            + "%", xStart2 + valueX, yStart2 + textX,
                                    paint);
                        }
                    } else if ("NOWNUM".equals(tagArray
                            .get(selectColumnStartIndex))) {


                        // NOWNUM goes through formatNumber with the same arguments as the ZDF
                        // check, and all other fields go through formatWithSeparator.
                        canvas.drawText(NumberUtil.formatNumber(dataList.get(selectIndex).get(
                                tagArray.get(selectColumnStartIndex)), 1, false),
                                xStart2 + valueX, yStart2 + textX, paint);

                    } else {
                        // 格式化数值
                        canvas.drawText(
                                NumberUtil.formatWithSeparator(dataList.get(selectIndex).get(
                                        tagArray.get(selectColumnStartIndex)), 1),
                                xStart2 + valueX, yStart2 + textX, paint);
                    }
                }
            }
        } else {
            AppLog.info(TAG, "配置出错，请检查配置文件e00.xml=========>");
        }
    }

    /**
     * 绘制分时均线图面板
     */
    private void drawMovingAverages(Canvas canvas, int xStart2, int yStart2,
                                    int xEnd2, int selectIndex) {
        // Draws the four moving-average labels along the top and then a detail panel for type "2"
        // rows. All spacing values are dp converted to pixels.
        int paddingLeft = DisplayUtil.dipToPxInt(79f);
        int paddingLefttop = DisplayUtil.dipToPxInt(13f);
        int paddingLeftTitle = DisplayUtil.dipToPxInt(18f);

        int paddingRight = DisplayUtil.dipToPxInt(88f);
        int paddingRightMa5 = DisplayUtil.dipToPxInt(5f);
        int paddingRightValue = DisplayUtil.dipToPxInt(15f);
        // 字体大小
        int textSize = (int) context.getResources().getDimension(
                R.dimen.ma_font);
        // Each MA label sits moveX, or 79dp, further right than the previous one, starting
        // paddingRightMa5, or 5dp, in from the left.
        int moveX = paddingLeft;
        int moveXt = paddingRightMa5;
        // 画MA5
        int ma5Color = 0xEEC9C9CA;
        paint.setColor(ma5Color);
        paint.setTextSize(textSize);
        float widthMa5 = paint.measureText(("MA5:" + dataList.get(selectIndex)
                .get("AVG5")));
        String ma5StringLeft = "MA5:"
                + NumberUtil.formatWithSeparator(dataList.get(selectIndex).get("AVG5"),
                1);
        // All four labels share the baseline y = margins[0] * 4 / 5, inside the top margin; a top
        // margin of 50 gives 40. The x offset adds half the width measured from the raw AVG value
        // to the label's slot position.
        canvas.drawText(ma5StringLeft, widthMa5 / 2 + moveXt, margins[0] * 4 / 5,
                paint);
        // 画MA10
        int ma10Color = 0xEEC9C90A;
        paint.setColor(ma10Color);
        float widthMa10 = paint.measureText(("MA10:" + dataList.get(selectIndex)
                .get("AVG10")));
        String ma10StringLeft = "MA10:"
                + NumberUtil.formatWithSeparator(dataList.get(selectIndex).get("AVG10"),
                1);
        canvas.drawText(ma10StringLeft, widthMa10 / 2 + moveXt + moveX,
                margins[0] * 4 / 5, paint);
        // 画MA20
        int ma20Color = 0xEEC909CA;
        paint.setColor(ma20Color);
        float widthMa20 = paint.measureText(("MA20:" + dataList.get(selectIndex)
                .get("AVG20")));
        String ma20StringLeft = "MA20:"
                + NumberUtil.formatWithSeparator(dataList.get(selectIndex).get("AVG20"),
                1);
        canvas.drawText(ma20StringLeft, widthMa20 / 2 + moveXt + 2 * moveX,
                margins[0] * 4 / 5, paint);

        // 画MA30
        int ma30Color = 0xEE38C90A;
        paint.setColor(ma30Color);
        float widthMa30 = paint.measureText(("MA30:" + dataList.get(selectIndex)
                .get("AVG30")));
        String ma30StringLeft = "MA30:"
                + NumberUtil.formatWithSeparator(dataList.get(selectIndex).get("AVG30"),
                1);
        canvas.drawText(ma30StringLeft, moveXt + widthMa30 / 2 + 3 * moveX,
                margins[0] * 4 / 5, paint);

        // 十字线详情的配置信息集合，顺序一定不能改
        List<ChartFieldConfig> configList = ATradeApp.appData.getChartConfigList();
        // The same config list supplies this panel: entry 2 for non-OTC accounts and entry 3 for
        // OTC, with the same title and field/mode pairs.
        if (!CollectionUtils.isEmpty(configList)) {// 取到值才执行

            List<String> showingFieldArray;

            List<String> tagArray;

            // 按账户类型选择配置
            if (!ATradeApp.accountType
                    .equals(TradeModeCheck.AccountType.OTC)) {

                showingFieldArray = configList.get(2).getTitles();

                tagArray = configList.get(2).getFields();

            } else {

                showingFieldArray = configList.get(3).getTitles();
                // 配置信息
                tagArray = configList.get(3).getFields();

            }
            // 取参考row的高
            int fieldHeight = (int) DisplayUtil.dipToPx(16);
            // The panel bottom is margins[0] plus 16dp per row, as in drawInfoPanel.
            int height = margins[0] + fieldHeight
                    * showingFieldArray.size();
            // 背景
            paint.setColor(-871749566);
            paint.setStyle(Paint.Style.FILL);
            canvas.drawRoundRect(new RectF(xStart2, yStart2, xEnd2, height), 5,
                    5, paint);
            // 画边
            paint.setColor(CommonUtil.LIGHT_GRAY_COLOR);
            canvas.drawLine(xStart2, yStart2, xEnd2, yStart2, paint);
            canvas.drawLine(xStart2, height, xEnd2, height, paint);
            canvas.drawLine(xStart2, yStart2, xStart2, height, paint);
            canvas.drawLine(xEnd2, yStart2, xEnd2, height, paint);
            // Mode "1" here compares values with the row's YAVGPRICE rather than SETPRICE.
            String preClose = dataList.get(selectIndex).get("YAVGPRICE");

            for (int i = 0; i < showingFieldArray.size(); i++) {

                // Each row's value comes from the field named at tagArray[2i]. Row 0 draws no
                // title and shows its value centered across the panel as a heading.
                String fieldValue = dataList.get(selectIndex)
                        .get(tagArray.get(i * 2));
                // 循环画十字线详情
                if (i == 0) {

                    // 画标题
                    paint.setColor(CommonUtil.WHITE2_COLOR);
                    paint.setTextAlign(Paint.Align.CENTER);
                    canvas.drawText(String.valueOf(fieldValue), xStart2
                                    + (xEnd2 - xStart2) / 2,
                            yStart2 + paddingLefttop,
                            paint);

                } else {
                    paint.setColor(CommonUtil.WHITE2_COLOR);
                    // 中文标题头的X
                    int titleX = paddingLeftTitle;

                    // Titles longer than two characters move 5dp right, because titles are drawn
                    // centered at titleX.
                    if (showingFieldArray.get(i).length() > 2) {
                        titleX = titleX + paddingRightMa5;
                    }
                    // 将文字显示在指定点的中间位置
                    paint.setTextAlign(Paint.Align.CENTER);
                    // 中文显示
                    String leftString = showingFieldArray.get(i);
                    // 文字的Y偏移
                    float textX = paddingLefttop + paddingRightValue
                            * (i);
                    // 显示标题
                    canvas.drawText(leftString, xStart2 + titleX, yStart2 + textX,
                            paint);

                    int selectColumnStartIndex = (i) * 2;

                    String changedColorValue = tagArray
                            .get(selectColumnStartIndex + 1);

                    if (!"0".equals(changedColorValue)) {

                        if ("1".equals(changedColorValue)) {

                            int colorResulit = CommonUtil.compareColor(
                                    fieldValue, preClose);

                            paint.setColor(colorResulit);

                        } else if ("2".equals(changedColorValue)) {
                            // 如果需要显示颜色
                            paint.setColor(CommonUtil.YELLOW_COLOR);
                        } else if ("3".equals(changedColorValue)) {
                            // Mode "3" colors by the sign of the field's own value: white for
                            // zero, red for positive, green for negative.
                            double UPRATE = NumberUtil.toDecimal(fieldValue);
                            int UPRATE_COLOR;
                            if (UPRATE == 0) {
                                UPRATE_COLOR = CommonUtil.WHITE_COLOR;
                            } else if (UPRATE > 0) {
                                UPRATE_COLOR = CommonUtil.RED_COLOR;
                            } else {
                                UPRATE_COLOR = CommonUtil.GREEN_COLOR;
                            }
                            paint.setColor(UPRATE_COLOR);
                        } else {
                            paint.setColor(CommonUtil.WHITE2_COLOR);
                        }

                    } else {
                        paint.setColor(CommonUtil.WHITE2_COLOR);

                    }

                    paint.setTextAlign(Paint.Align.RIGHT);
                    // UPRATE gets "%" unless formatNumber returns "--". Other fields use
                    // formatWithSeparator in mode "1" and formatPrice otherwise, all right-aligned
                    // 88dp from the panel's left edge.
                    if ("UPRATE".equals(tagArray.get(selectColumnStartIndex))) {
                        if ("--".equals(NumberUtil.formatNumber(fieldValue, 1, false))) {
                            canvas.drawText(
                                    NumberUtil.formatNumber(fieldValue, 1, false),
                                    xStart2 + paddingRight, yStart2 + textX,
                                    paint);

                        } else {
                            canvas.drawText(
                                    NumberUtil.formatNumber(fieldValue, 1, false) + "%",
                                    xStart2 + paddingRight, yStart2
                                    + textX, paint);
                        }
                    } else {

                        if ("1".equals(changedColorValue)) {
                            canvas.drawText(
                                    NumberUtil.formatWithSeparator(fieldValue, 1),
                                    xStart2 + paddingRight,
                                    yStart2 + textX, paint);
                        } else {
                            // 格式化数值
                            canvas.drawText(
                                    NumberUtil.formatPrice(fieldValue),
                                    xStart2 + paddingRight,
                                    yStart2 + textX, paint);

                        }
                    }
                }
            }

        } else {
            AppLog.info(TAG, "配置出错，请检查配置文件e00.xml=========>");
        }
    }

    /**
     * Returns the size of the axis scale. Calculates it if necessary.
     *
     * @param renderer the axis renderer
     * @param def the default size
     * @param extra extra space to be added to the initial size
     * @return the size of the axis
     */

    private static int computeAxisSize(AxisRenderer renderer, int def,
                                       float extra) {
        // Starts from the renderer's scale size, and a visible scale with size 0 uses def. With
        // the scale hidden but labels visible, the size becomes label text size * 4/3 plus extra;
        // 24 px text with extra 6 gives 38. With both hidden, the stored scale size is returned.
        int size = renderer.getScaleSize();
        if (renderer.isScaleVisible() && size == 0) {
            size = def;
        }
        if (!renderer.isScaleVisible() && renderer.isLabelsVisible()) {
            size = (int) (renderer.getLabelsTextSize() * 4f / 3f + extra);

        }

        return size;
    }

    /**
     * Zoom in the graphics.
     */

    public final void zoomIn() {
        // Applies one zoom-in step and posts a redraw; does nothing when no zoom tools were
        // created.
        if (zoomInTool != null) {
            zoomInTool.apply();
            requestRedraw();
        }
    }

    /**
     * Zoom out the graphics.
     */

    public final void zoomOut() {
        if (zoomOutTool != null) {
            zoomOutTool.apply();
            requestRedraw();
        }
    }

    /**
     * zoomInTool is created together with resetTool, so it is non-null here, and its state is
     * reset after the controller is applied.
     */
    public final void resetZoom() {
        if (resetTool != null) {
            resetTool.apply();
            zoomInTool.reset();
            requestRedraw();
        }

    }

    /**
     * Forwards to the touch listener chosen by SDK level, which exists only once a chart has been
     * set.
     */
    public final void dispatchGesture(TouchHandler gesture) {
        gestureHandler.handleGesture(gesture);
    }

    /**
     * If applicable, returns the zoom rectangle.
     *
     * @return the zoom rectangle
     */

    protected final RectF getZoomButtonRect() {
        return zoomButtonRect;
    }

    /**
     * 滑动处理
     */

    @SuppressLint("ClickableViewAccessibility")
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        // Without a chart every event goes to the superclass.
        if (chart == null) {
            return super.onTouchEvent(event);
        }
        // 日k-周k-月k不一样,只支持缩放和移动
        if ("2".equals(chart.getChartType())
                || "3".equals(chart.getChartType())) {
            // 手势识别器拦截
            if (gestureDetector != null && gestureDetector.onTouchEvent(event)) {
                AppLog.debug(TAG, "双击好了====>");
            }
            // 若为按下操作，则记录该次按下的坐标，为了点击时，显示十字线的位置
            if (event.getAction() == MotionEvent.ACTION_DOWN) {
                // For K-line types a press stores the point, sets crosshairX 15 px left of the
                // finger, and marks touching.
                touchX = event.getX();
                touchY = event.getY();
                lastDownY = touchY;
                lastDownX = touchX;
                crosshairX = touchX - 15;
                // 按下标识
                touching = true;
            }

            // 执行缩放，移动
            if (renderer != null && drawn && (renderer.isPanEnabled() || renderer.isZoomEnabled())
                    && gestureHandler.handleTouch(event, crosshairHidden)) {
                // Returns true without dragging when both coordinates fail the >= 0 test, which
                // covers negative values and NaN.
                if (!(touchX >= 0) && !(touchY >= 0)) {
                    return true;
                }
                // 滑动的时候，变更按下标识
                if (event.getPointerCount() > 1) {
                    // A second pointer means a pinch, so the readout stays off until the next
                    // press.
                    touching = false;
                }
                handleDrag(event);
                return true;
            }
        } else {// 分时图
            // Any touch on a non-K-line chart enables the crosshair, and nothing here hides it
            // again.
            crosshairHidden = false;
            // 若为滑动操作
            int action = event.getAction();
            // Moves update the crosshair through handleDrag and are consumed. When both stored
            // coordinates are negative, the move goes to the superclass instead.
            if (renderer != null && action == MotionEvent.ACTION_MOVE) {
                if (touchX < 0 && touchY < 0) {
                    // 如果记录按下的坐标值异常，则交给父类处理
                    return super.onTouchEvent(event);
                }
                // 处理滑动事件：通过赋值给点击位置坐标，使其重绘
                handleDrag(event);
                // 表示完成处理，不必交给父类处理
                return true;
            } else if (MotionEvent.ACTION_DOWN == action) {
                // 若为按下操作，则记录该次按下的坐标，为了点击时，显示十字线的位置
                touching = true;
                touchX = event.getX(0);
                touchY = event.getY(0);

            }
        }

        // Remaining cases go to SurfaceView's default handling, including K-line events that the
        // touch listener declined.
        return super.onTouchEvent(event);
    }

    /**
     * 处理滑动事件：通过赋值给点击位置坐标，使其重绘
     */
    private void handleDrag(MotionEvent event) {
        // Reads the first pointer. Removing and then reposting redrawTask restarts the 10 s delay
        // on every move, while repaint draws the new frame at once on the calling thread.
        touchX = event.getX(0);
        touchY = event.getY(0);
        // 取消之前的延时任务，重新记录位置，设置延时任务
        handler.removeCallbacks(redrawTask);
        crosshairX = touchX;
        handler.postDelayed(redrawTask, resetDelay);
        repaint();
    }

    /**
     * Repaints the graphical view.
     */
    @SuppressLint("WrongCall")
    final synchronized void repaint() {
        // synchronized on this view, so two calls on the same view never hold its canvas at once.
        // Views that are not VISIBLE skip drawing.
        if (this.getVisibility() == VISIBLE) {
        } else {// 若不可见，则不重画
            return;
        }
        Canvas canvas = null;
        try {
            surfaceHolder = getHolder();
            if (surfaceHolder != null) {
                // lockCanvas returns null when the surface is not ready; onDraw returns on null
                // and the finally block skips posting.
                canvas = surfaceHolder.lockCanvas();
                onDraw(canvas);
            } else {
                canvas = surfaceHolder.lockCanvas();
                AppLog.debug(TAG, "画布为null======>" + canvas);
            }
        } catch (Exception e) {
            AppLog.debug(TAG, "myInvalidate======>" + e.getMessage());
            e.printStackTrace();
        } finally {
            // Posting happens in finally, so a canvas locked before an exception in onDraw is
            // still unlocked and posted.
            if (surfaceHolder != null && canvas != null) {
                surfaceHolder.unlockCanvasAndPost(canvas);
            }
        }
        // After the surface frame is posted, the view is also invalidated for the normal View draw
        // pass.
        invalidate();

    }

    /**
     * Posts a redraw of the view to the handler.
     */
    public final void requestRedraw() {
        // Unlike repaint, this posts RedrawRunnable to the handler, so drawing happens later on
        // the handler's thread; the zoom methods use this path.
        handler.post(new RedrawRunnable(this));
    }

    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width,
                               int height) {
        // Redraws when the surface size or format changes.
        repaint();
    }

    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        // Draws the first frame once the surface exists, since earlier repaint calls found no
        // canvas.
        repaint();

    }

    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        // Cancels the pending delayed task so it cannot run after the surface is gone.
        handler.removeCallbacks(redrawTask);
    }

    /**
     * Builds a TimeChart from the series and renderer that ChartBuilder makes from data, the extra
     * rows m4 and type. data becomes the crosshair's row source, and initRenderer then wires the
     * new chart and repaints.
     */
    public final void setCompareData(ArrayList<Map<String, String>> data,
                                     ArrayList<Map<String, String>> m4,


                                     String type) {
        this.dataList = data;
        this.chart = new TimeChart(
                ChartBuilder.buildSeriesChart(data, type),
                ChartBuilder.buildRenderer(data, m4, type), type);
        initRenderer();
    }

    /**
     * Type "3" builds a CandleChart directly. Any other type builds a CandleVolumeChart whose type
     * is fixed to "2", so onDraw treats it as type "2" whatever type was passed. Both paths end in
     * initRenderer.
     */
    public final void setChartData(ArrayList<Map<String, String>> data,
                                   String type, int yAvgStartIndex, boolean isDrawYAvg, int YAvgPriceIndex) {
        this.dataList = data;
        if (type.equals("3")) {

            this.chart = new CandleChart(ChartBuilder.buildContractChart(data),
                    data, ChartBuilder.buildBarRenderer(data, type, yAvgStartIndex,
                    isDrawYAvg, YAvgPriceIndex),
                    CandleChart.Style.defaultStyle,
                    "3");
        } else {
            // XY多个序列渲染器容器
            ChartRenderer renderer = ChartBuilder.buildBarRenderer(
                    data, type, yAvgStartIndex, isDrawYAvg, YAvgPriceIndex);
            // 蜡烛主体颜色组合
            SeriesData candleBodyColorSeries = new SeriesData();
            // 蜡烛投影颜色组合
            SeriesData candleShadowColorSeries = new SeriesData();
            SeriesData avg10ColorSeries = new SeriesData();
            SeriesData avg20ColorSeries = new SeriesData();
            SeriesData avg5ColorSeries = new SeriesData();
            SeriesData avg30ColorSeries = new SeriesData();
            // 蜡烛主体
            RangeTracker candleBodyTracker = new RangeTracker("");
            // 蜡烛投影
            RangeTracker candleShadowTracker = new RangeTracker("");
            RangeTracker avg10 = new RangeTracker("");
            RangeTracker avg20 = new RangeTracker("");
            RangeTracker avg5 = new RangeTracker("");
            RangeTracker avg30 = new RangeTracker("");
            // 计算出K线图中的极值
            for (int j = 0; j < data.size(); j++) {
                // Each row adds (open, close) to the body tracker and (low, high) to the shadow
                // tracker. Each average is added as a pair of the same parsed value.
                candleBodyTracker.add(NumberUtil.toDouble(data.get(j).get("OPENPRICE")),
                        NumberUtil.toDouble(data.get(j).get("CLOSEPRICE")));
                candleShadowTracker.add(NumberUtil.toDouble(data.get(j).get("LOWPRICE")),
                        NumberUtil.toDouble(data.get(j).get("HIGHPRICE")));
                avg5.add(NumberUtil.toDouble(data.get(j).get("AVG5")),
                        NumberUtil.toDouble(data.get(j).get("AVG5")));
                avg10.add(NumberUtil.toDouble(data.get(j).get("AVG10")),
                        NumberUtil.toDouble(data.get(j).get("AVG10")));
                avg20.add(NumberUtil.toDouble(data.get(j).get("AVG20")),
                        NumberUtil.toDouble(data.get(j).get("AVG20")));
                avg30.add(NumberUtil.toDouble(data.get(j).get("AVG30")),
                        NumberUtil.toDouble(data.get(j).get("AVG30")));
            }
            // Each tracker becomes one series wrapped in its own SeriesData, in the order body,
            // shadow, MA5, MA10, MA20, MA30 that the chart constructor receives.
            candleBodyColorSeries.addSeries(candleBodyTracker.toSeries());
            candleShadowColorSeries.addSeries(candleShadowTracker.toSeries());
            avg5ColorSeries.addSeries(avg5.toSeries());
            avg10ColorSeries.addSeries(avg10.toSeries());
            avg20ColorSeries.addSeries(avg20.toSeries());
            avg30ColorSeries.addSeries(avg30.toSeries());
            // checkDatasetRenderer receives the body series and the renderer before the chart is
            // built.
            ChartBuilder.checkDatasetRenderer(candleBodyColorSeries,
                    renderer);
            this.chart = new CandleVolumeChart(candleBodyColorSeries,
                    candleShadowColorSeries, avg5ColorSeries,
                    avg10ColorSeries, avg20ColorSeries, avg30ColorSeries,
                    data, renderer,
                    CandleChart.Style.defaultStyle, "2");
        }
        // 更新画笔和画布属性
        initRenderer();
    }

    /**
     * Takes the renderer from the current chart, so a chart with a ChartRenderer must already be
     * set. It re-reads the margins, loads the zoom bitmaps from class resources when buttons are
     * visible, and creates zoom tools and a touch listener bound to the new chart. It then
     * repaints.
     */
    public final void initRenderer() {
        // 如果是图表容器
        if (this.chart instanceof CoordinateChart) {
            // 获取图表渲染器等参数
            renderer = (ChartRenderer) this.chart.getRenderer();
        }
        // 边距，上、左、下、右
        margins = renderer.getMargins();
        // 显示缩放按钮
        if (renderer.isZoomButtonsVisible()) {
            // Bitmaps for zoom tools.
            // 放大
            zoomInBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_in.png"));
            // 缩小
            zoomOutBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom_out.png"));
            // 重置
            zoomResetBitmap = BitmapFactory.decodeStream(MyGraphicalView.class
                    .getResourceAsStream("image/zoom-1.png"));
        }
        if (renderer instanceof ChartRenderer) {
            if (renderer.getMarginColor() == 0) {
                renderer.setMarginColor(paint.getColor());
            }
        }
        // The same precedence applies as in the constructor: zoom enabled with visible buttons, or
        // external zoom enabled on its own.
        if (renderer.isZoomEnabled() && renderer.isZoomButtonsVisible() || renderer.isExternalZoomEnabled()) {
            zoomInTool = new ZoomButtonTool(chart, true, renderer.getZoomRate());
            zoomOutTool = new ZoomButtonTool(chart, false,
                    renderer.getZoomRate());
            resetTool = new ZoomController(chart);
        }
        // If Build.VERSION.SDK does not parse, the default of 7 selects GraphicalTouchListener.
        int mVersion = 7;

        try {
            mVersion = Integer.valueOf(Build.VERSION.SDK);
        } catch (Exception e) {

        }
        // 版本低于7的，使用LegacyTouchListener触摸监听
        if (mVersion < 7) {
            gestureHandler = new LegacyTouchListener(this, chart);

        } else {
            // 版本7及以上的使用GraphicalTouchListener触摸监听
            gestureHandler = new GraphicalTouchListener(this, chart
            );
        }
        repaint();
    }

    /**
     * These OnGestureListener callbacks do nothing and return false, because the gesture detector
     * is built with ChartGestureListener instead.
     */
    @Override
    public boolean onDown(MotionEvent e) {
        return false;
    }

    @Override
    public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
        return false;
    }

    @Override
    public void onLongPress(MotionEvent e) {

    }

    @Override
    public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX,
                            float distanceY) {
        return false;
    }

    @Override
    public void onShowPress(MotionEvent e) {

    }

    @Override
    public boolean onSingleTapUp(MotionEvent e) {
        return false;
    }
}
