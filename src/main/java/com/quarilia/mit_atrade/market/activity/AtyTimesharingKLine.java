package com.quarilia.mit_atrade.market.activity;

import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.os.SystemClock;
import android.support.v4.content.LocalBroadcastManager;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.SimpleAdapter;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.socket.market.MarketPacketCodec;
import com.quarilia.mit_atrade.commons.socket.service.BackGoService;
import com.quarilia.mit_atrade.commons.socket.service.QuoteRemote;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.datetime.DateUtil;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTab;
import com.quarilia.mit_atrade.market.view.PrefStringList;
import com.quarilia.mit_atrade.third.achartengine.MyGraphicalView;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.sxjl.xsjy.fts.R;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 单个品种的分时/K线图界面。
 * <p>
 * The ware list and position come from ATradeApp.appData (set by the list that opened the screen);
 * the arrows in the title bar move through that list. Tab 0 shows the time-share price and volume
 * charts with the five-level book and the latest deals; the other tabs show candles with their
 * moving averages over a volume chart, for the period MarketDataHelper.tabCodes names. Data comes
 * from BackGoService: the subscribe, tab-switch and refresh tasks send the requests, the replies
 * arrive as local broadcasts and reach handleServiceMessage through MarketHandler. Dragging the
 * candles to their left end loads earlier pages (ChartScrollListener).
 */
public class AtyTimesharingKLine extends AtyBase implements View.OnClickListener {

	static final String TAG = AppLog.makeTag(AtyTimesharingKLine.class);

	/** MarketHandler messages; obj is the broadcast intent. */
	static final int MSG_TIMES = 1;
	static final int MSG_KLINES = 2;
	static final int MSG_DEALS = 3;
	static final int MSG_QUOTES = 4;

	/** Candles shown at once when K-line data is first drawn. */
	private static final int KLINE_WINDOW = 60;

	/** K线页码：1 为当日（订阅）数据，向左拖动加载更早的数据时加一 */
	static int mKlinePage = 1;
	/** First visible candle when the last earlier page was requested. */
	static int mOldFirst;
	/** Last visible candle when the latest data was last asked for. */
	static int mOldLast;
	/** Whether the last edge reached by a pan was the left (earlier data) one. */
	static boolean mLoadEarlier;
	/** Number of K-line rows on the chart. */
	static int mDataSize;

	/** 行情服务，连接前和断开后为 null */
	QuoteRemote iBackService;
	/** 主图：分时价格线或K线 */
	MyGraphicalView mChartView;
	/** 副图：分时成交量或K线成交量，随主图的可见范围移动 */
	MyGraphicalView mVolumeView;
	View mLoadingView;
	View mChartLayout;
	/** 上一个 / 下一个品种 */
	Button mLeftButton;
	Button mRightButton;
	/** elapsedRealtime of the last ware switch or page request. */
	long mLastOperateTime;
	/** Candles to the right of the last visible one; kept when new data is drawn. */
	int miCount;
	/** Set once an earlier page was requested, cleared when K-line data arrives. */
	boolean mHistoryRequested;
	/** Date (HQTIME) of the oldest day/week/month candle, the end date of an earlier page. */
	String mHistoryDays = "";

	final Handler mHandler = new MarketHandler(this);
	final KLineRefreshHandler mRefreshHandler = new KLineRefreshHandler(this);

	private BackServiceConnection mConnection;
	private ChartDataReceiver mReceiver;
	private LocalBroadcastManager mBroadcastManager;
	private TextView mTitleView;
	private TextView mLoadingText;
	private View mLoadingProgress;
	private TextView mHintView;
	private View mSideLayout;
	private Button mOptionalButton;
	private TextView mNewPriceView;
	private TextView mRaiseLoseView;
	private TextView mZdfView;
	private TextView mOpenPriceView;
	private TextView mHighPriceView;
	private TextView mLowPriceView;
	private TextView mSetPriceView;
	private TextView mContNumView;
	/** 自选品种（按交易模式保存） */
	private PrefStringList mOptionalStore;
	/** 卖5..卖1、买1..买5 */
	private final List<Map<String, Object>> mDepthRows = new ArrayList<Map<String, Object>>();
	private final List<Map<String, String>> mDealRows = new ArrayList<Map<String, String>>();
	private SimpleAdapter mDepthAdapter;
	private SimpleAdapter mDealAdapter;
	/** Whether the deals of the current ware were asked for. */
	private boolean mDealsRequested;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.aty_timesharing_kline);

		findViewById(R.id.ibtnBack).setOnClickListener(this);
		mTitleView = (TextView) findViewById(R.id.tvTitle);
		mLeftButton = (Button) findViewById(R.id.btnPrevWare);
		mLeftButton.setOnClickListener(this);
		mRightButton = (Button) findViewById(R.id.btnNextWare);
		mRightButton.setOnClickListener(this);
		mOptionalButton = (Button) findViewById(R.id.btnOptional);
		mOptionalButton.setOnClickListener(this);
		mNewPriceView = (TextView) findViewById(R.id.tvNewPrice);
		mRaiseLoseView = (TextView) findViewById(R.id.tvRaiseLose);
		mZdfView = (TextView) findViewById(R.id.tvZdf);
		mOpenPriceView = (TextView) findViewById(R.id.tvOpenPrice);
		mHighPriceView = (TextView) findViewById(R.id.tvHighPrice);
		mLowPriceView = (TextView) findViewById(R.id.tvLowPrice);
		mSetPriceView = (TextView) findViewById(R.id.tvSetPrice);
		mContNumView = (TextView) findViewById(R.id.tvContNum);
		mLoadingView = findViewById(R.id.layoutLoading);
		mLoadingProgress = findViewById(R.id.pbLoading);
		mLoadingText = (TextView) findViewById(R.id.tvLoading);
		mChartLayout = findViewById(R.id.layoutChart);
		mHintView = (TextView) findViewById(R.id.tvChartHint);
		mSideLayout = findViewById(R.id.layoutSide);
		mChartView = (MyGraphicalView) findViewById(R.id.chartMain);
		mVolumeView = (MyGraphicalView) findViewById(R.id.chartVolume);

		// The screen always opens on the time-share tab; the tab strip starts there too.
		ATradeApp.appData.setTabIndex(0);
		ATradeApp.appData.setPeriodType(MarketDataHelper.tabCodes[0]);
		WidgetSlidingTab tabs = (WidgetSlidingTab) findViewById(R.id.chartTabs);
		tabs.setTabs(getResources().getStringArray(R.array.chart_period_tabs));
		tabs.setOnTabSelectListener(new TabSelectListener(this));

		mOptionalStore = new PrefStringList(this, ATradeApp.accountType);
		mDepthRows.addAll(MarketDataHelper.buildSellRows());
		mDepthRows.addAll(MarketDataHelper.buildBuyRows());
		mDepthAdapter = new SimpleAdapter(this, mDepthRows, R.layout.chart_depth_item,
				new String[] { "NAME", "PRICE", "QTY" },
				new int[] { R.id.tvDepthName, R.id.tvDepthPrice, R.id.tvDepthQty });
		((ListView) findViewById(R.id.lvDepth)).setAdapter(mDepthAdapter);
		mDealAdapter = new SimpleAdapter(this, mDealRows, R.layout.chart_deal_item,
				new String[] { "HQTIME", "NEWPRICE", "NOWNUM" },
				new int[] { R.id.tvDealTime, R.id.tvDealPrice, R.id.tvDealNum });
		((ListView) findViewById(R.id.lvDeals)).setAdapter(mDealAdapter);

		showWare();
		resetChart();

		mBroadcastManager = LocalBroadcastManager.getInstance(this);
		mReceiver = new ChartDataReceiver(this);
		IntentFilter filter = new IntentFilter();
		filter.addAction(ChartDataReceiver.TIMES_ACTION);
		filter.addAction(ChartDataReceiver.KLINES_ACTION);
		filter.addAction(ChartDataReceiver.DEALS_ACTION);
		filter.addAction(ChartDataReceiver.QUOTES_ACTION);
		mBroadcastManager.registerReceiver(mReceiver, filter);
		// BackServiceConnection resets the chart and sends the subscription once bound.
		mConnection = new BackServiceConnection(this);
		bindService(new Intent(this, BackGoService.class), mConnection, Context.BIND_AUTO_CREATE);
	}

	@Override
	protected void onRestart() {
		super.onRestart();
		// Back on screen: the current subscription is sent again.
		new Thread(new RefreshTask(this)).start();
	}

	@Override
	protected void onDestroy() {
		mBroadcastManager.unregisterReceiver(mReceiver);
		unbindService(mConnection);
		mHandler.removeCallbacksAndMessages(null);
		mRefreshHandler.removeCallbacksAndMessages(null);
		super.onDestroy();
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent event) {
		boolean handled = super.dispatchTouchEvent(event);
		// A pinch, or a pan the scroll listener skips, moves the main chart only; the volume chart
		// follows it here.
		syncVolumeChart();
		return handled;
	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.ibtnBack:
			finish();
			break;
		case R.id.btnPrevWare:
			switchWare(-1);
			break;
		case R.id.btnNextWare:
			switchWare(1);
			break;
		case R.id.btnOptional:
			toggleOptional();
			break;
		default:
			break;
		}
	}

	/**
	 * Back to page 1 with no history requested and no scroll offset; the loading view replaces
	 * the charts until the next data arrives. The caller sends the request afterwards.
	 */
	void resetChart() {
		mKlinePage = 1;
		mOldFirst = 0;
		mOldLast = 0;
		mLoadEarlier = false;
		mDataSize = 0;
		miCount = 0;
		mHistoryRequested = false;
		mHistoryDays = "";
		mDealsRequested = false;
		mLoadingText.setText(R.string.chart_loading);
		mLoadingProgress.setVisibility(View.VISIBLE);
		mLoadingView.setVisibility(View.VISIBLE);
		mChartLayout.setVisibility(View.GONE);
		mHintView.setVisibility(View.GONE);
		// The book and the deals belong to the time-share tab.
		mSideLayout.setVisibility(ATradeApp.appData.getTabIndex() == 0 ? View.VISIBLE : View.GONE);
	}

	/**
	 * MarketHandler hands every broadcast here, on the main thread.
	 */
	void handleServiceMessage(Message msg) {
		Intent intent = (Intent) msg.obj;
		switch (msg.what) {
		case MSG_TIMES:
			showTimeShare(intent);
			break;
		case MSG_KLINES:
			showKLines(intent);
			break;
		case MSG_DEALS:
			showDeals(intent);
			break;
		case MSG_QUOTES:
			showQuotes(intent);
			break;
		default:
			break;
		}
	}

	/** Shows a hint over the chart, e.g. while an earlier page loads. */
	void showLoadingHint(String text) {
		mHintView.setText(text);
		mHintView.setVisibility(View.VISIBLE);
	}

	/** Shows a hint over the chart and asks for the latest data of the loaded pages. */
	void showRefreshHint(String text) {
		showLoadingHint(text);
		mRefreshHandler.sendEmptyMessage(KLineRefreshHandler.MSG_REFRESH);
	}

	void showToast(String text) {
		ToastUtil.showToast(this, text);
	}

	/** After each pan of the main chart the volume chart takes the same visible range. */
	void afterPanApplied() {
		syncVolumeChart();
	}

	/**
	 * Time-share data of the whole day: price and average lines on the main chart, minute volumes
	 * below, on the ware's trading sections. The first data of a ware also asks for its deals.
	 */
	private void showTimeShare(Intent intent) {
		if (ATradeApp.appData.getTabIndex() != 0) {
			return;
		}
		ArrayList<Map<String, String>> rows = rowsOf(intent);
		if (rows == null || rows.isEmpty()) {
			showNoData(R.string.chart_no_time_data);
			return;
		}
		if (!isCurrentWare(rows.get(0))) {
			return;
		}
		ArrayList<Map<String, String>> sections = tradeSections(rows);
		mChartView.setCompareData(rows, sections, "0");
		mVolumeView.setCompareData(rows, sections, "1");
		applyPriceChangeRate(rows.get(0).get("SETPRICE"));
		showChart();
		updateQuoteHeader();
		if (!mDealsRequested) {
			mDealsRequested = true;
			MarketDataHelper.threadPool.execute(new DealsRequestTask(this));
		}
	}

	/**
	 * K-line data for the current period: candles on the main chart, volumes below. A window that
	 * was panned or zoomed keeps its width and its distance from the newest candle. An empty reply
	 * to an earlier minute page (a day without trading) moves on to the page before it; one to an
	 * earlier day, week or month page ends the history there.
	 */
	private void showKLines(Intent intent) {
		if (ATradeApp.appData.getTabIndex() == 0) {
			return;
		}
		String ktype = intent.getStringExtra("ktype");
		if (ktype != null && !ktype.equals(ATradeApp.appData.getPeriodType())) {
			return;
		}
		boolean history = "true".equals(intent.getStringExtra("history"));
		ArrayList<Map<String, String>> rows = rowsOf(intent);
		if (rows == null || rows.isEmpty()) {
			if (history) {
				mHistoryRequested = false;
				if ("E".equals(ktype) || "F".equals(ktype) || "G".equals(ktype)) {
					// 日、周、月K已到最早的一根：回到已加载的页
					mKlinePage--;
					mHintView.setVisibility(View.GONE);
					showToast("没有更早的数据啦");
				} else {
					mRefreshHandler.sendEmptyMessage(KLineRefreshHandler.MSG_LOAD_MORE);
				}
			} else if (mDataSize == 0) {
				showNoData(R.string.chart_no_kline_data);
			}
			return;
		}
		if (!isCurrentWare(rows.get(0))) {
			return;
		}
		// mDataSize is 0 until the first K-line data since the last reset, so a new tab or ware
		// starts with the default window.
		double width = KLINE_WINDOW - 1;
		if (mDataSize > 0 && mChartView.chart != null && "2".equals(mChartView.chart.getChartType())) {
			width = mChartView.renderer.getMaxX() - mChartView.renderer.getMinX();
		}
		mDataSize = rows.size();
		mHistoryDays = rows.get(0).get("HQTIME");
		mChartView.setChartData(rows, "2", KLINE_WINDOW, true, 1);
		mVolumeView.setChartData(rows, "3", KLINE_WINDOW, true, 1);
		// The volume chart is moved with the main chart, not dragged on its own.
		mVolumeView.renderer.setPanEnabled(false);
		mVolumeView.renderer.setZoomEnabled(false);
		mChartView.dispatchGesture(new ChartScrollListener(this));
		if (miCount > 0 || width != KLINE_WINDOW - 1) {
			double max = mDataSize - miCount;
			double min = max - width;
			if (min < 1) {
				min = 1;
				max = 1 + width;
			}
			mChartView.renderer.setXAxisMin(min);
			mChartView.renderer.setXAxisMax(max);
			mChartView.requestRedraw();
			syncVolumeChart();
		}
		// The candle charts work out their price range while drawing, from the candles in view, so
		// the first draw of new data (setChartData) only measures it: both are drawn once more.
		mChartView.requestRedraw();
		mVolumeView.requestRedraw();
		mHistoryRequested = false;
		mHintView.setVisibility(View.GONE);
		showChart();
		updateQuoteHeader();
	}

	/**
	 * Each deals push carries the ware's latest deals, oldest first; the newest
	 * MarketDataHelper.pageSize are listed, newest first, with the time of day of their HQTIME
	 * ("yyyy-MM-dd HH:mm:ss").
	 */
	private void showDeals(Intent intent) {
		ArrayList<Map<String, String>> rows = rowsOf(intent);
		if (rows == null || rows.isEmpty() || !isCurrentWare(rows.get(0))) {
			return;
		}
		mDealRows.clear();
		for (int i = rows.size() - 1; i >= 0 && mDealRows.size() < MarketDataHelper.pageSize; i--) {
			Map<String, String> row = rows.get(i);
			String time = row.get("HQTIME");
			if (time != null && time.contains(" ")) {
				row.put("HQTIME", time.substring(time.indexOf(' ') + 1));
			}
			mDealRows.add(row);
		}
		mDealAdapter.notifyDataSetChanged();
	}

	/** Quote pushes: the current ware's quote refreshes the header and the book. */
	private void showQuotes(Intent intent) {
		ArrayList<Map<String, String>> rows = rowsOf(intent);
		if (rows == null) {
			return;
		}
		for (Map<String, String> quote : rows) {
			String wareId = ATradeApp.appData.getWareId();
			if (wareId != null && wareId.equals(quote.get("WAREID"))) {
				showQuote(quote);
			}
		}
	}

	/** Copies of the rows a broadcast carries ("message", a list of DetailHolder), or null. */
	private static ArrayList<Map<String, String>> rowsOf(Intent intent) {
		Serializable message = intent.getSerializableExtra("message");
		if (!(message instanceof List)) {
			return null;
		}
		ArrayList<Map<String, String>> rows = new ArrayList<Map<String, String>>();
		for (Object item : new ArrayList<Object>((List<?>) message)) {
			if (item instanceof DetailHolder) {
				rows.add(new HashMap<String, String>(((DetailHolder) item).getData()));
			}
		}
		return rows;
	}

	/** Whether a row is of the ware on screen; rows without WAREID are taken as such. */
	private static boolean isCurrentWare(Map<String, String> row) {
		String wareId = ATradeApp.appData.getWareId();
		return wareId == null || !row.containsKey("WAREID") || wareId.equals(row.get("WAREID"));
	}

	/**
	 * The ware's trading sections (BEGINTIME/ENDTIME in HH:mm) from its board's "SL" entry,
	 * "09:00-11:30,13:30-15:00". Without one, a single section from the first to the last minute
	 * of the data.
	 */
	private static ArrayList<Map<String, String>> tradeSections(ArrayList<Map<String, String>> rows) {
		ArrayList<Map<String, String>> sections = new ArrayList<Map<String, String>>();
		Map<String, String> info = ATradeApp.wareInfos.get(ATradeApp.appData.getWareId());
		String value = info == null ? null : ATradeApp.blockTradeSections.get(info.get("BID"));
		if (!StringUtil.isEmpty(value)) {
			for (String section : value.split(",")) {
				String[] times = section.split("-");
				if (times.length == 2) {
					sections.addAll(DateUtil.parseTimeRanges(times[0].trim(), times[1].trim()));
				}
			}
		}
		String first = rows.get(0).get("HQTIME");
		String last = rows.get(rows.size() - 1).get("HQTIME");
		if (sections.isEmpty() && first != null && last != null && first.length() >= 5 && last.length() >= 5) {
			sections.addAll(DateUtil.parseTimeRanges(first.substring(0, 5), last.substring(0, 5)));
		}
		return sections;
	}

	/**
	 * The top and bottom price labels of the time-share chart stand for a change of (top - settle)
	 * / settle in percent.
	 */
	private void applyPriceChangeRate(String setPrice) {
		if (mChartView.renderer == null || !NumberUtil.isNumeric(setPrice) || NumberUtil.toDecimal(setPrice) == 0) {
			return;
		}
		double settle = NumberUtil.toDecimal(setPrice);
		mChartView.renderer.setPriceChangeRate((mChartView.renderer.getMaxY() - settle) / settle * 100);
		mChartView.renderer.setPriceChangeScale(2);
		mChartView.requestRedraw();
	}

	/** Gives the volume chart the main chart's visible candles while both show K-lines. */
	void syncVolumeChart() {
		if (mChartView.chart == null || mVolumeView.chart == null || mChartView.renderer == null
				|| mVolumeView.renderer == null || !"2".equals(mChartView.chart.getChartType())
				|| !"3".equals(mVolumeView.chart.getChartType())) {
			return;
		}
		double min = mChartView.renderer.getMinX();
		double max = mChartView.renderer.getMaxX();
		if (min != mVolumeView.renderer.getMinX() || max != mVolumeView.renderer.getMaxX()) {
			mVolumeView.renderer.setXAxisMin(min);
			mVolumeView.renderer.setXAxisMax(max);
			mVolumeView.requestRedraw();
		}
	}

	private void showChart() {
		mLoadingView.setVisibility(View.GONE);
		mChartLayout.setVisibility(View.VISIBLE);
		enableWareButtons();
	}

	private void showNoData(int textId) {
		mLoadingProgress.setVisibility(View.GONE);
		mLoadingText.setText(textId);
		mLoadingView.setVisibility(View.VISIBLE);
		mChartLayout.setVisibility(View.GONE);
		enableWareButtons();
	}

	private void enableWareButtons() {
		boolean several = ATradeApp.appData.getWareIds() != null && ATradeApp.appData.getWareIds().size() > 1;
		mLeftButton.setEnabled(several);
		mRightButton.setEnabled(several);
	}

	/**
	 * Title, board (ATradeApp.currentBlockId), watchlist button, quote header and an empty book
	 * and deal list for the current ware.
	 */
	private void showWare() {
		String wareId = ATradeApp.appData.getWareId();
		Map<String, String> info = wareId == null ? null : ATradeApp.wareInfos.get(wareId);
		List<String> names = ATradeApp.appData.getWareNames();
		int index = ATradeApp.appData.getCurrentIndex();
		String name = names != null && index >= 0 && index < names.size() ? names.get(index) : null;
		if (name == null && info != null) {
			name = info.get("WN");
		}
		mTitleView.setText(name == null ? String.valueOf(wareId) : name + "(" + wareId + ")");
		if (info != null) {
			ATradeApp.currentBlockId = info.get("BID");
		}
		enableWareButtons();
		updateOptionalButton();
		for (Map<String, Object> row : mDepthRows) {
			row.put("PRICE", "0");
			row.put("QTY", "0");
		}
		mDepthAdapter.notifyDataSetChanged();
		mDealRows.clear();
		mDealAdapter.notifyDataSetChanged();
		updateQuoteHeader();
	}

	/** Moves to the previous (-1) or next (1) ware of the list, wrapping at the ends. */
	private void switchWare(int step) {
		List<String> wareIds = ATradeApp.appData.getWareIds();
		if (wareIds == null || wareIds.size() < 2) {
			return;
		}
		int index = (ATradeApp.appData.getCurrentIndex() + step + wareIds.size()) % wareIds.size();
		ATradeApp.appData.setCurrentIndex(index);
		// The arrows stay off until the new ware's data arrives.
		mLeftButton.setEnabled(false);
		mRightButton.setEnabled(false);
		mLastOperateTime = SystemClock.elapsedRealtime();
		showWare();
		resetChart();
		new Thread(new RefreshTask(this)).start();
	}

	/** Adds the ware to the watchlist of the current trade mode, or removes it. */
	private void toggleOptional() {
		String wareId = ATradeApp.appData.getWareId();
		if (wareId == null) {
			return;
		}
		if (mOptionalStore.contains(wareId)) {
			mOptionalStore.remove(wareId);
			ToastUtil.showToast(this, R.string.chart_removed_optional);
		} else {
			String stored = mOptionalStore.getStoredValue();
			mOptionalStore.saveValue(StringUtil.isEmpty(stored) ? wareId : stored + "," + wareId);
			ToastUtil.showToast(this, R.string.chart_added_optional);
		}
		updateOptionalButton();
	}

	private void updateOptionalButton() {
		mOptionalButton.setText(mOptionalStore.contains(ATradeApp.appData.getWareId())
				? R.string.chart_remove_optional : R.string.chart_add_optional);
	}

	/** The header from the ware's latest quote in ATradeApp.quoteCache. */
	private void updateQuoteHeader() {
		Map<String, String> info = ATradeApp.wareInfos.get(ATradeApp.appData.getWareId());
		if (info != null && ATradeApp.quoteCache.get(info.get("KEY")) != null) {
			showQuote(ATradeApp.quoteCache.get(info.get("KEY")));
		}
	}

	/**
	 * Latest price with its change and change rate against SETPRICE (red up, green down), open,
	 * high, low, settle and volume, and the book's prices and quantities (SALPRICE1..5,
	 * SALQTY1..5, BUYPRICE1..5, BUYQTY1..5).
	 */
	private void showQuote(Map<String, String> quote) {
		String newPrice = quote.get("NEWPRICE");
		String setPrice = quote.get("SETPRICE");
		int color = CommonUtil.compareColor(newPrice, setPrice);
		mNewPriceView.setText(textOf(newPrice));
		mNewPriceView.setTextColor(color);
		if (NumberUtil.isNumeric(newPrice) && NumberUtil.isNumeric(setPrice)) {
			double change = PriceMath.subtract(NumberUtil.toDecimal(newPrice), NumberUtil.toDecimal(setPrice));
			// Shown with the ware's price precision, the decimals of its minimum price change CP.
			Map<String, String> info = ATradeApp.wareInfos.get(ATradeApp.appData.getWareId());
			mRaiseLoseView.setText(MarketPacketCodec.formatDecimal(change + "", info == null ? null : info.get("CP")));
			double settle = NumberUtil.toDecimal(setPrice);
			mZdfView.setText(settle == 0 ? "--" : NumberUtil.formatDecimal(change / settle * 100, 2) + "%");
		} else {
			mRaiseLoseView.setText("--");
			mZdfView.setText("--");
		}
		mRaiseLoseView.setTextColor(color);
		mZdfView.setTextColor(color);
		mOpenPriceView.setText(textOf(quote.get("OPENPRICE")));
		mOpenPriceView.setTextColor(CommonUtil.compareColor(quote.get("OPENPRICE"), setPrice));
		mHighPriceView.setText(textOf(quote.get("HIGHPRICE")));
		mHighPriceView.setTextColor(CommonUtil.compareColor(quote.get("HIGHPRICE"), setPrice));
		mLowPriceView.setText(textOf(quote.get("LOWPRICE")));
		mLowPriceView.setTextColor(CommonUtil.compareColor(quote.get("LOWPRICE"), setPrice));
		mSetPriceView.setText(textOf(setPrice));
		mContNumView.setText(textOf(quote.get("CONTNUM")));
		// Rows 0..4 are 卖5..卖1, rows 5..9 are 买1..买5.
		for (int i = 0; i < mDepthRows.size(); i++) {
			String price = i < 5 ? quote.get("SALPRICE" + (5 - i)) : quote.get("BUYPRICE" + (i - 4));
			String qty = i < 5 ? quote.get("SALQTY" + (5 - i)) : quote.get("BUYQTY" + (i - 4));
			if (price != null) {
				mDepthRows.get(i).put("PRICE", price);
			}
			if (qty != null) {
				mDepthRows.get(i).put("QTY", qty);
			}
		}
		mDepthAdapter.notifyDataSetChanged();
	}

	private static String textOf(String value) {
		return StringUtil.isEmpty(value) ? "--" : value;
	}

	/**
	 * Starts the K-line requests that follow a reply: MSG_REFRESH asks again for the data on
	 * screen (RefreshTask on page 1, HistoryRequestTask on later pages), MSG_LOAD_MORE asks for
	 * the page before the last one (LoadMoreTask). Requests run on their own threads.
	 */
	static final class KLineRefreshHandler extends Handler {

		static final int MSG_REFRESH = 1;
		static final int MSG_LOAD_MORE = 2;

		final AtyTimesharingKLine activity;

		KLineRefreshHandler(AtyTimesharingKLine activity) {
			super(Looper.getMainLooper());
			this.activity = activity;
		}

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_REFRESH:
				if (mKlinePage == 1) {
					new Thread(new RefreshTask(activity)).start();
				} else {
					new Thread(new HistoryRequestTask(this)).start();
				}
				break;
			case MSG_LOAD_MORE:
				new Thread(new LoadMoreTask(this)).start();
				break;
			default:
				break;
			}
		}
	}
}
