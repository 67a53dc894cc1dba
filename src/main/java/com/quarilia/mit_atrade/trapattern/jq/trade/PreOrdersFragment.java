/*
 * Shows pending orders in two switchable panels: a paged detail list and a summary list. A tapped
 * order can be submitted as a transfer. loadData rebuilds both panels and calls TradeHelper for
 * page one. Messages on the handler that TradeHelper was built with go through MessageHandler into
 * handleLoadMessage, which merges detail pages into detailData within a window of about 60 rows
 * and replaces summaryData. The sort listeners share this fragment's flags and arrow-button
 * arrays. A row tap stores selectedOrder and selectedPos, which TransferConfirmListener and
 * TransferTask read later. orderRequester, handler and loadingDialog are set in onCreate, which
 * Android runs before onCreateView calls loadData.
 */
package com.quarilia.mit_atrade.trapattern.jq.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.commons.widget.dialog.TransOwnListDialog;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;
import com.quarilia.mit_atrade.trapattern.jq.adapter.OrdersAdapter;
import com.quarilia.mit_atrade.trapattern.jq.adapter.SummaryAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public final class PreOrdersFragment extends SessionFragment implements
		View.OnClickListener {

	private Button priceNumBtn;
	ImageButton priceNumImgBtn;
	private Button bailLoseBtn;
	ImageButton bailLoseImgBtn;
	private RelativeLayout detailLayout;
	ProgressBar detailProgress;
	private ImageButton detailImgBtn;
	PullToRefreshListView detailListView;
	ArrayList<Map<String, String>> detailData;
	OrdersAdapter<Map<String, String>> detailAdapter;
	private Button wareHoldLoseBtn;
	ImageButton wareHoldLoseImgBtn;
	private Button buyHoldNumBtn;
	ImageButton buyHoldNumImgBtn;
	private Button sellHoldNumBtn;
	ImageButton sellHoldNumImgBtn;
	private Button netNumBtn;
	ImageButton netNumImgBtn;
	private RelativeLayout summaryLayout;
	ProgressBar summaryProgress;
	private ImageButton summaryImgBtn;
	PullToRefreshListView summaryListView;
	ArrayList<Map<String, String>> summaryData;
	SummaryAdapter<Map<String, String>> summaryAdapter;
	Handler handler;
	TradeHelper orderRequester;
	CustomProgressDialog loadingDialog;
	/**
	 * Arrow buttons of the two detail sort columns, keyed NUM and HOLDLOSS. They are hidden
	 * together before each detail sort and when a detail page arrives.
	 */
	View[] priceSortViews;
	/**
	 * One toggle shared by both detail sort buttons. initPriceSort sets it to 1, and each click on
	 * either column flips it.
	 */
	int priceSortFlag;
	/**
	 * Arrow buttons of the four summary sort columns, in the order hold loss, buy hold, sell hold,
	 * net.
	 */
	View[] holdSortViews;
	/**
	 * Like priceSortFlag, one value for all four summary columns. Clicking HOLDLOSE (1 to 0) and
	 * then NETNUM gives NETNUM the value 1.
	 */
	int holdSortFlag;
	/**
	 * Order map of the row last tapped. TransferConfirmListener copies WAREID, CONTNO, CONTDATE
	 * and BUYORSAL from it.
	 */
	Map<String, String> selectedOrder;
	/**
	 * Zero-based index into detailData. TransferTask removes that row only while the index is not
	 * -1, and resets it to -1 afterwards.
	 */
	int selectedPos;// 选中项
	int currentPage = 0; // 当前页
	/**
	 * Total page count, taken from the MSG value of a detail reply.
	 */
	int pageCount = 0; // 一共页数
	/**
	 * Any value of zero or below makes handleLoadMessage insert pages at the front and trim from
	 * the end instead.
	 */
	int loadDirection = 1; // 1表示加载选中项以下数据
	/**
	 * Row count of the last page, recorded when currentPage equals pageCount so exactly that many
	 * rows can be trimmed from the front.
	 */
	int totalCount;
	/**
	 * 委托加载的进度标记
	 */
	boolean detailLoaded = false;

	public PreOrdersFragment() {
	}

	public static PreOrdersFragment newInstance() {
		PreOrdersFragment fragment = new PreOrdersFragment();

		Bundle args = new Bundle();
		fragment.setArguments(args);

		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		// The handler is created first because TradeHelper is built with it.
		handler = new MessageHandler(this);

		orderRequester = new TradeHelper(handler);

		// Shown by TransferConfirmListener and dismissed in TransferTask.onPostExecute.
		loadingDialog = CustomProgressDialog.create(context);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
							 Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.jq_trade_pre_orders, container,
				false);

		priceNumBtn = (Button) view
				.findViewById(R.id.jq_trade_btn_cont_price_num);
		priceNumImgBtn = (ImageButton) view
				.findViewById(R.id.jq_trade_ibtn_cont_price_num);
		bailLoseBtn = (Button) view
				.findViewById(R.id.jq_trade_btn_bail_money_lose);
		bailLoseImgBtn = (ImageButton) view
				.findViewById(R.id.jq_trade_ibtn_bail_money_lose);
		detailLayout = (RelativeLayout) view
				.findViewById(R.id.jq_trade_pre_orders_detail);
		detailProgress = (ProgressBar) view
				.findViewById(R.id.jq_trade_pbar_orders_detail);
		detailImgBtn = (ImageButton) view
				.findViewById(R.id.jq_trade_ibtn_orders_detail);
		detailListView = (PullToRefreshListView) view
				.findViewById(R.id.jq_trade_lview_pre_orders_detail);

		wareHoldLoseBtn = (Button) view
				.findViewById(R.id.jq_trade_btn_ware_id_hold_lose);
		wareHoldLoseImgBtn = (ImageButton) view
				.findViewById(R.id.jq_trade_ibtn_ware_id_hold_lose);
		buyHoldNumBtn = (Button) view
				.findViewById(R.id.jq_trade_btn_b_hold_num_buy_avg_price);
		buyHoldNumImgBtn = (ImageButton) view
				.findViewById(R.id.jq_trade_ibtn_b_hold_num_buy_avg_price);
		sellHoldNumBtn = (Button) view
				.findViewById(R.id.jq_trade_btn_s_hold_num_sal_avg_price);
		sellHoldNumImgBtn = (ImageButton) view
				.findViewById(R.id.jq_trade_ibtn_s_hold_num_sal_avg_price);
		netNumBtn = (Button) view
				.findViewById(R.id.jq_trade_btn_buy_sal_net_num);
		netNumImgBtn = (ImageButton) view
				.findViewById(R.id.jq_trade_ibtn_buy_sal_net_num);
		summaryLayout = (RelativeLayout) view
				.findViewById(R.id.jq_trade_pre_orders_summary);
		summaryProgress = (ProgressBar) view
				.findViewById(R.id.jq_trade_pbar_orders_summary);
		summaryImgBtn = (ImageButton) view
				.findViewById(R.id.jq_trade_ibtn_orders_summary);
		summaryListView = (PullToRefreshListView) view
				.findViewById(R.id.jq_trade_lview_pre_orders_summary);

		// loadData does nothing until both visible and loaded are true. Setting loaded here lets
		// the first load start once the views are bound.
		loaded = true;
		loadData();
		return view;
	}

	/**
	 * 委托明细的上拉、下拉翻页监听
	 */
	PullToRefreshBase.OnRefreshListener2 refreshListener = new DetailRefreshListener(this);

	@Override
	protected final void loadData() {
		if (visible && loaded) {
			initDetailView();
			// currentPage ends at 1, the page being requested. handleLoadMessage checks
			// currentPage == 1 to clear old rows.
			currentPage = 0;
			currentPage++;
			orderRequester.loadTradePage(currentPage);
			orderRequester.loadCapital();
		}
	}

	/**
	 * 初始化明细,页面元素的初始化
	 */
	private void initDetailView() {
		priceNumImgBtn.setVisibility(View.GONE);
		bailLoseImgBtn.setVisibility(View.GONE);
		detailLayout.setVisibility(View.VISIBLE);
		detailProgress.setVisibility(View.VISIBLE);
		detailImgBtn.setOnClickListener(this);
		// Each call replaces detailData and its adapter with new instances, so rows from an
		// earlier load are dropped. OrderItemClickListener reads the new list through the
		// fragment.
		detailData = new ArrayList<>();
		detailAdapter = new OrdersAdapter<>(context,
				detailData);
		detailListView.setAdapter(detailAdapter);
		// Mode.BOTH allows pulling at both ends of the detail list, and both pulls go to
		// refreshListener. The summary list below has pulling disabled.
		detailListView.setMode(PullToRefreshBase.Mode.BOTH);
		detailListView.setOnRefreshListener(refreshListener);
		detailListView
				.setOnItemClickListener(new OrderItemClickListener(
						this));
		initPriceSort();

		wareHoldLoseImgBtn.setVisibility(View.GONE);
		buyHoldNumImgBtn.setVisibility(View.GONE);
		sellHoldNumImgBtn.setVisibility(View.GONE);
		netNumImgBtn.setVisibility(View.GONE);
		// Only the detail panel starts visible. onClick swaps to the summary panel.
		summaryLayout.setVisibility(View.GONE);
		summaryProgress.setVisibility(View.GONE);
		summaryImgBtn.setOnClickListener(this);
		summaryData = new ArrayList<>();
		summaryAdapter = new SummaryAdapter<>(context,
				summaryData);
		summaryListView.setAdapter(summaryAdapter);
		summaryListView.setMode(PullToRefreshBase.Mode.DISABLED);
		initHoldSort();
	}

	/**
	 * 初始化明细排序所需的控件实例
	 */
	private void initPriceSort() {
		// Each load starts the flag at 1, so the first click on either detail column sets it to 0.
		priceSortFlag = 1;
		// The array is created once and refilled on later calls, because the buttons are bound
		// again on each view creation.
		if (priceSortViews == null) {
			priceSortViews = new View[2];
		}
		priceSortViews[0] = priceNumImgBtn;
		priceSortViews[1] = bailLoseImgBtn;
		priceNumBtn
				.setOnClickListener(new PriceNumClickListener(this));
		bailLoseBtn.setOnClickListener(new BailLoseClickListener(
				this));
		SortTask.hideViews(priceSortViews);
	}

	/**
	 * 初始化汇总排序所需的控件实例
	 */
	private void initHoldSort() {
		holdSortFlag = 1;
		if (holdSortViews == null) {
			holdSortViews = new View[4];
		}
		holdSortViews[0] = wareHoldLoseImgBtn;
		holdSortViews[1] = buyHoldNumImgBtn;
		holdSortViews[2] = sellHoldNumImgBtn;
		holdSortViews[3] = netNumImgBtn;
		wareHoldLoseBtn.setOnClickListener(new HoldLoseClickListener(
				this));
		buyHoldNumBtn.setOnClickListener(new BuyHoldNumClickListener(
				this));
		sellHoldNumBtn
				.setOnClickListener(new SellHoldNumClickListener(this));
		netNumBtn
				.setOnClickListener(new NetNumClickListener(this));
		SortTask.hideViews(priceSortViews);
	}

	@Override
	public void onClick(View view) {
		// The detail panel's image button switches to the summary panel and the summary's button
		// switches back. Other ids are ignored.
		switch (view.getId()) {
			case R.id.jq_trade_ibtn_orders_detail:
				detailLayout.setVisibility(View.GONE);
				summaryLayout.setVisibility(View.VISIBLE);
				break;
			case R.id.jq_trade_ibtn_orders_summary:
				detailLayout.setVisibility(View.VISIBLE);
				summaryLayout.setVisibility(View.GONE);
				break;
		}
	}

	/**
	 * 处理明细、汇总的加载结果
	 */
	static void handleLoadMessage(final PreOrdersFragment owner, final Message msg) {
		// Message codes: 10009 is a detail page, 10004 is summary data and 20001 is the end of
		// detail. Any other code is ignored. Reply maps carry rows under DATAS and, for detail
		// pages, the page count under MSG.
		switch (msg.what) {
			// 明细加载结果
			case 10009:
				// 设置委托标记为加载未完成
				owner.detailLoaded = false;
				SortTask.hideViews(owner.priceSortViews);
				owner.detailProgress.setVisibility(View.GONE);
				if (msg.obj != null) {
					try {
						Map map = (Map) msg.obj;

						if (CommonUtil.isStateSuccess(map)) {
							ArrayList<Map<String, String>> data =
									(ArrayList<Map<String, String>>) map
											.get("DATAS");
							if (data.size() > 0) {
								if (MapUtil.hasValue(((Map) msg.obj),
										"MSG")) {
									// pageCount changes only when the reply carries MSG. Otherwise
									// the earlier count stays.
									owner.pageCount = NumberUtil
											.toInt(NumberUtil
													.toInt(
															map.get("MSG")
																	.toString())
													.intValue());
								}
								// 最后一页记录一共多少条数据
								if (owner.currentPage == owner.pageCount) {
									owner.totalCount = data.size();
								}

								// 第一页,清空明细数据
								if (owner.currentPage == 1) {
									owner.detailData.clear();
								}

								// 表示加载选中项以下数据
								if (owner.loadDirection > 0) {
									// 控制总数据量在60行左右
									if (owner.detailData.size() > 59) {
										// Example with 60 rows held, loading downward. A middle
										// page of 20 rows removes the first 20 and appends 20,
										// leaving 60. A last page of 7 rows sets totalCount to 7,
										// removes 7 from the front and appends 7, again leaving
										// 60. With 59 rows or fewer nothing is removed.
										if (owner.currentPage == owner.pageCount) {
											for (int i = 0; i < owner.totalCount; i++) {
												owner.detailData.remove(0);
											}
										} else {
											for (int i = 0; i < 20; i++) {
												owner.detailData.remove(0);
											}
										}
									}
									owner.detailData.addAll(data);
								} else {
									// 控制总数据量在60行左右
									if (owner.detailData.size() > 59) {
										// Loading upward trims 20 rows from the end, then addAll
										// at index 0 puts the new page in front in its own order.
										for (int i = 0; i < 20; i++) {
											owner.detailData.remove(owner.detailData.size() - 1);
										}
									}
									owner.detailData.addAll(0, data);
								}
								synchronized (owner.detailAdapter) {
									owner.detailListView.getRefreshableView()
											.requestLayout();
									owner.detailAdapter.notifyDataSetChanged();
								}
							} else {
								// Undoes the increment made for the request, so currentPage stays
								// at the last page that returned rows.
								owner.currentPage--;
							}
						} else {
							// A reply whose state is not success goes to helper.handleResponse and
							// leaves the list alone.
							owner.helper.handleResponse(null, owner.context, map, true);
						}
					} catch (Exception e) {
						// An exception, such as a missing DATAS list, is printed and ends
						// processing of this message.
						e.printStackTrace();
					}
				}
				// Runs even when msg.obj is null or parsing threw, so the pull gesture is
				// completed for every detail reply.
				owner.detailListView.onRefreshComplete();
				break;
			// 汇总加载结果
			case 10004:
				owner.summaryProgress.setVisibility(View.GONE);
				if (msg.obj != null) {
					try {
						Map map = (Map) msg.obj;

						if (CommonUtil.isStateSuccess(map)) {
							ArrayList<Map<String, String>> data =
									(ArrayList<Map<String, String>>) map.get(
											"DATAS");
							if (data.size() > 0) {
								// Summary rows are replaced as a whole, and only when the reply
								// has rows. An empty success keeps the previous rows.
								owner.summaryData.clear();
								owner.summaryData.addAll(data);
								synchronized (owner.summaryAdapter) {
									owner.summaryListView.getRefreshableView()
											.requestLayout();
									owner.summaryAdapter.notifyDataSetChanged();
								}
							}
						} else {
							owner.helper.handleResponse(null, owner.context, map, true);
						}
					} catch (Exception e) {
						e.printStackTrace();
					}
				}
				break;
			// 明细已全部加载
			case 20001:
				// Clears the arrows and progress bar, tells the user that loading is finished, and
				// ends the pull gesture.
				SortTask.hideViews(owner.priceSortViews);
				owner.detailProgress.setVisibility(View.GONE);
				owner.showMessage("加载完毕");
				owner.detailListView.onRefreshComplete();
				break;
		}
	}

	/**
	 * 显示转让委托对话框
	 *
	 * @param map
	 *            转让委托信息
	 */
	static void showTransferDialog(PreOrdersFragment pre__order__fragment, Map map) {
		// Stored on the fragment because TransferConfirmListener reads the order's keys from
		// selectedOrder on confirm.
		pre__order__fragment.selectedOrder = map;
		TransOwnListDialog.Builder transDialogBuilder = new TransOwnListDialog.Builder(
				pre__order__fragment.context);
		LayoutInflater inflater = LayoutInflater.from(pre__order__fragment.context);
		View transView = inflater.inflate(R.layout.jq_trade_trans_dialog,
				null);
		EditText edtPri = (EditText) transView.findViewById(R.id.edtOwnPri);
		// Price and quantity are prefilled through NumberUtil.formatQuantity and stay editable.
		// The confirm listener sends the edited text.
		edtPri.setText(NumberUtil.formatQuantity((String) map.get("PRICE")));
		TextView txtTradeId = (TextView) transView
				.findViewById(R.id.textTradeId);
		// The trader id shown comes from the JQ account in app data, the same account that
		// requestTransfer sends.
		TradeAccount acc = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);
		txtTradeId.setText(acc.getAccountId());
		TextView txtCode = (TextView) transView.findViewById(R.id.txtCode);
		txtCode.setText((CharSequence) map.get("WAREID"));
		TextView txtType = (TextView) transView.findViewById(R.id.txtType);
		// The label names the opposite side: a B order shows the sell-transfer label, and any
		// other value shows the buy-transfer label. This matches the side that
		// TransferConfirmListener sends.
		if ("B".equals(map.get("BUYORSAL"))) {
			txtType.setText("卖转");
		} else {
			txtType.setText("买转");
		}
		EditText edtNum = (EditText) transView.findViewById(R.id.edtOwnNum);
		edtNum.setText(NumberUtil.formatQuantity((String) map.get("NUM")));
		transDialogBuilder.setCustomView(transView);
		transDialogBuilder.setDefaultTitle();
		// The two EditTexts go to the confirm listener so it reads their values at click time.
		transDialogBuilder.setPositiveButton("确定",
				new TransferConfirmListener(pre__order__fragment, edtPri, edtNum));
		transDialogBuilder.setNegativeButton("取消",
				new CancelClickListener(pre__order__fragment));
		transDialogBuilder.create().show();
	}

	/**
	 * Submits one transfer off the UI thread. doInBackground sends the first map through
	 * requestTransfer. onPostExecute, on the UI thread, reports the result and updates the detail
	 * list through the fragment's fields.
	 */
	final class TransferTask extends AsyncTask<Object, Object, Object> {
		@Override
		protected Object doInBackground(final Object... params) {
			return requestTransfer((Map[]) params);
		}

		@Override
		protected void onPostExecute(final Object result) {
			Map map;
			map = (Map) result;
			// Dismissed before any branch, so the spinner closes on success, on failure and on a
			// null result.
			loadingDialog.dismiss();
			if (map != null) {
				try {
					// No state block shows a generic failure. Success shows MSG or a default text.
					// A non-success state with MSG shows it and passes the map to
					// helper.handleResponse. Without MSG, nothing is shown.
					if (CommonUtil.hasState(map)) { // 有状态块信息
						if (CommonUtil.isStateSuccess(map)) { // 状态块码为成功
							if (CommonUtil.hasMessage(map)) {// 有提示信息
								showDialog(context, map
										.get("MSG")
										.toString());
							} else {
								showDialog(context, "委托成功！");
							}
							// After success the row is removed and selectedPos is set to -1, so a
							// repeat success without a new tap removes nothing. loadData then
							// reloads from page 1.
							if (selectedPos != -1) {
								detailData.remove(selectedPos);
								detailAdapter.notifyDataSetChanged();
								selectedPos = -1;
								loadData();
							}
						} else {
							AppLog.debug("FragmentPreOrders", "转让发生异常4");
							if (CommonUtil.hasMessage(map)) {
								showDialog(context,
										map.get("MSG")
												.toString());
								helper.handleResponse(null, context, map, true);
							}
						}
					} else {
						AppLog.debug("FragmentPreOrders", "转让发生异常3");
						showDialog(context, "转让失败！");
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug("FragmentPreOrders", "转让发生异常2");
				}
			} else {
				AppLog.debug("FragmentPreOrders", "转让发生异常1");
			}
		}

		/**
		 * Builds the request from the JQ account's id and trade password plus six fields of
		 * params[0]. Each of those six values must be non-null because toString is called on it.
		 * Maps after the first are not used.
		 */
		private static Map<String, Object> requestTransfer(
				final Map<String, String>... params) {
			TradeApi api = new TradeApi();
			// If the API call throws, this empty map is returned, and onPostExecute finds no state
			// block and reports a failure.
			Map<String, Object> resultMap = new HashMap();
			TradeAccount acc = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);
			Map<String, String> transferParams = new HashMap();
			transferParams.put("TRADERID", acc.getAccountId());
			transferParams.put("TRADEPWD", acc.getTradePwd());
			transferParams.put("WAREID", params[0].get("WAREID").toString());
			transferParams.put("CONTNO", params[0].get("CONTNO").toString());
			transferParams.put("CONTDATE", params[0].get("CONTDATE").toString());
			transferParams.put("PRICE", params[0].get("PRICE").toString());
			transferParams.put("NUM", params[0].get("NUM").toString());
			transferParams.put("BUYORSAL", params[0].get("BUYORSAL").toString());
			try {
				resultMap = api.transfer(transferParams);
			} catch (Exception e) {
				e.printStackTrace();
			}
			return resultMap;
		}
	}
}
