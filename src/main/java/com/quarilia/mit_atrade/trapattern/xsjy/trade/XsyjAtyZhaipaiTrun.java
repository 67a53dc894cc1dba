/*
 * Submits a zhaipai transfer against an existing deal. onResume shows the deal passed in the "map"
 * extra (tradeInfo). The choose button opens AtyChooseXsjyGp with request code 1, and result code
 * 2 stores the picked listing in selectedOrder. The zhaipai button checks the quantity, stores it
 * as ZPNUM in selectedOrder and runs TokenTask, which fetches a token in the background, then
 * builds the request from tradeInfo, selectedOrder and the JQ account and hands it to
 * orderSubmitter. orderSubmitter is built with this activity's handler, and handleSubmitResult
 * acts on messages with what 10010, clearing the selection on success.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.AsyncTask.Status;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.RadioButton;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

/**
 * 摘牌转让
 * 
 * @ClassName: XsyjAtyZhaipaiTrun.java
 */
public class XsyjAtyZhaipaiTrun extends AtyBase implements OnClickListener {

	private static final String TAG = AppLog.makeTag(XsyjAtyZhaipaiTrun.class);

	private ImageButton backButton;
	private TextView titleView;

	private TextView orderView;
	private TextView timeView;
	private TextView wareNameView;
	private TextView typeView;
	private TextView dealPriceView;
	private TextView dealNumView;

	Button chooseButton;
	TextView gpOrderView;
	TextView gpPriceView;
	TextView gpNumView;

	EditText zpNumEdit;

	private ToggleButton wayToggle;
	/**
	 * Sent as ANONYMOUS "1" when true and "0" when false; starts false.
	 */
	boolean anonymous = false;

	private RadioButton makeRadio;
	
	

	TextView zhaipaiWayView;

	private Button zhaipaiButton;

	/**
	 * Null until a listing is picked, and emptied after a successful submit, so the next submit
	 * asks for a new pick.
	 */
	Map<String, String> selectedOrder;

	private Handler handler;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xsjy_atu_zhaip_turn);

		// Created first because orderSubmitter is constructed with it.
		handler = new ZhaipaiTrunHandler(this);

		progressDialog = CustomProgressDialog.create(this);

		orderSubmitter = new XsjyTradeHelper(handler);
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);
		titleView = (TextView) this.findViewById(R.id.trade_tv_title);
		titleView.setText("摘牌转让");

		orderView = (TextView) findViewById(R.id.tv_order);
		timeView = (TextView) findViewById(R.id.tv_time);
		wareNameView = (TextView) findViewById(R.id.tv_ware_name);
		typeView = (TextView) findViewById(R.id.tv_type);
		dealPriceView = (TextView) findViewById(R.id.tv_deal_price);
		dealNumView = (TextView) findViewById(R.id.tv_deal_num);

		chooseButton = (Button) findViewById(R.id.btn_choose_gp);
		chooseButton.setOnClickListener(this);
		gpOrderView = (TextView) findViewById(R.id.tv_gp_order);
		gpPriceView = (TextView) findViewById(R.id.tv_gp_price);
		gpNumView = (TextView) findViewById(R.id.tv_gp_num);
		zpNumEdit = (EditText) findViewById(R.id.et_zp_num);
		wayToggle = (ToggleButton) findViewById(R.id.tgbtn_way);
		makeRadio = (RadioButton) findViewById(R.id.trade_rbtn_make);
		zhaipaiWayView = (TextView) findViewById(R.id.tv_zhaipai_way);
		zhaipaiButton = (Button) findViewById(R.id.btn_zhaipai);
		zhaipaiButton.setOnClickListener(this);

		wayToggle.setOnCheckedChangeListener(new AnonymousCheckListener(this));
	}

	@SuppressWarnings("unchecked")
	@Override
	protected void onResume() {
		super.onResume();
		// Rereads the deal on every resume. onActivityResult runs before onResume, so a listing
		// that was just picked is kept. A missing key leaves the matching view unchanged.
		tradeInfo = (Map<String, Object>) getIntent().getExtras().get("map");
		if (tradeInfo.containsKey("CONTNO")) {
			orderView.setText("" + tradeInfo.get("CONTNO"));
		}
		if (tradeInfo.containsKey("TIME")) {
			timeView.setText("" + tradeInfo.get("TIME"));
		}

		if (tradeInfo.containsKey("WAREID")) {
			wareNameView.setText("" + tradeInfo.get("WAREID"));
		}

		if ("B".equals(tradeInfo.get("BUYORSAL"))) {
			typeView.setText("买");
		} else if ("S".equals(tradeInfo.get("BUYORSAL"))) {
			typeView.setText("卖");
		}
		if (tradeInfo.containsKey("PRICE")) {
			dealPriceView.setText("" + tradeInfo.get("PRICE"));
		}

		if (tradeInfo.containsKey("NUM")) {
			dealNumView.setText("" + tradeInfo.get("NUM"));
		}
	}

	private TokenTask tokenTask;

	private XsjyTradeHelper orderSubmitter;

	CustomProgressDialog progressDialog;
	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_gp:
			Intent intent = new Intent();
			intent.setClass(this, AtyChooseXsjyGp.class);
			// WAREID is concatenated into a string, so a missing key sends the text "null".
			intent.putExtra("ware_id", "" + tradeInfo.get("WAREID"));
			if (tradeInfo.containsKey("WARENAME")) {
				intent.putExtra("ware_name", "" + tradeInfo.get("WARENAME"));

			} else {
				intent.putExtra("ware_name", "--");

			}
			// B表示买，S表示卖
			if ("B".equals(tradeInfo.get("BUYORSAL"))) {
				// A buy deal asks the chooser for type 1 (buy-side listings); anything else asks
				// for type 0 (sell-side).
				intent.putExtra("type", 1);
			} else {
				intent.putExtra("type", 0);
			}
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_zhaipai:// 发送
			// Stops both when no listing was ever picked and when the selection was cleared after
			// a successful submit.
			if (selectedOrder == null || selectedOrder.size() <= 0) {
				ToastUtil.showToast(this, "请选择摘牌单");
			} else {
				if (TextUtils.isEmpty(zpNumEdit.getText().toString())) {
					ToastUtil.showToast(this, "请输入摘牌数量");

				} else if (exceedsLimit(zpNumEdit.getText().toString())) {
					ToastUtil.showToast(this, "摘牌转让数量不能大于成交数量或挂牌数量");
				} else {
					// Stored in selectedOrder so that TokenTask's onPostExecute can send it as
					// WARENUM.
					selectedOrder.put("ZPNUM", zpNumEdit.getText().toString().trim());
					if (tokenTask == null) {
						tokenTask = new TokenTask();
					}

					if (CommonUtil.isNetworkAvailable(this)) {
						// A task can run only once: a running task ignores the click, and a
						// finished one is replaced by a new instance.
						if (tokenTask.getStatus() == Status.PENDING) {
							tokenTask.execute();
						} else if (tokenTask.getStatus() == Status.RUNNING) {
						} else if (tokenTask.getStatus() == Status.FINISHED) {
							// 任务已经执行完了，需要再执行，只能new出来。
							tokenTask = new TokenTask();
							tokenTask.execute();
						}
					} else {
						ToastUtil.showToast(this, R.string.network_except);
					}
				}
			}

			break;
		case R.id.trade_ibtn_back:
			finish();
			break;
		default:
			break;
		}

	}

	/**
	 * True when the input is above the deal's NUM or the listing's ORDNUM; an equal amount is
	 * allowed. With NUM 100 and ORDNUM 50, 50 passes and 60 fails. A parse failure or a missing
	 * key throws a RuntimeException, which also counts as exceeding and blocks submission.
	 */
	private boolean exceedsLimit(String input) {
		try {
			double num = Double.parseDouble(input);
			return num > Double.parseDouble(tradeInfo.get("NUM").toString())
					|| num > Double.parseDouble(selectedOrder.get("ORDNUM"));
		} catch (RuntimeException e) {
			return true;
		}
	}

	@SuppressWarnings("unchecked")
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Only the chooser's request code 1 with its result code 2 is handled; leaving the chooser
		// with back gives RESULT_CANCELED and keeps the previous selection.
		if (requestCode == 1 && resultCode == 2) {
			selectedOrder = (Map<String, String>) data.getExtras().get("map");
			AppLog.debug(TAG, "data :" + selectedOrder.toString());
			gpPriceView.setText(selectedOrder.get("PRICE"));
			gpNumView.setText(selectedOrder.get("ORDNUM"));
			gpOrderView.setText(selectedOrder.get("FIRMID"));
			chooseButton.setText("更换挂牌方");
		}
	}

	/**
	 * 处理摘牌提交的结果
	 */
	@SuppressWarnings("unchecked")
	void handleSubmitResult(Message message) {
		if (message.what == 10010) {
			progressDialog.dismiss();
			if (message.obj != null) {
				try {
					Map<String, Object> result = (Map<String, Object>) message.obj;
					if (CommonUtil.hasState(result)) {
						if (CommonUtil.isStateSuccess(result)) {
							// MSG is shown only when its text is longer than one character;
							// otherwise the generic success text is used.
							if (result.containsKey("MSG") && result.get("MSG") != null
									&& result.get("MSG").toString().length() > 1) {
								showMessageDialog(this, result.get("MSG").toString());
							} else {
								showMessageDialog(this, "操作成功");
							}
							// Clears every field of the picked listing so the form is ready for a
							// new choice.
							gpOrderView.setText("");
							gpPriceView.setText("");
							gpNumView.setText("");
							zpNumEdit.setText("");
							chooseButton.setText("选择挂牌方");
							if (selectedOrder != null && selectedOrder.size() > 0) {
								selectedOrder.clear();
							}
							return;
						}
						// A failed state and an invalid result both show MSG in a dialog (TrunErrorCallback).
						helper.handleResponse(new TrunErrorCallback(this), this, result, true);
						return;
					}
					helper.handleResponse(new TrunErrorCallback(this), this, result, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	/**
	 * 获取TOKEN后提交摘牌转让
	 */
	private final class TokenTask extends AsyncTask<Void, Void, Object> {

		@Override
		protected final Object doInBackground(Void... params) {
			return fetchToken();
		}

		@SuppressWarnings("unchecked")
		@Override
		protected final void onPostExecute(Object result) {

			Map<String, Object> map = (Map<String, Object>) result;
			if (null != map) {
				if (CommonUtil.isStateSuccess(map)) {
					// The token comes from the TOKEN key of the settings map returned by
					// fetchToken.
					if (map.containsKey("TOKEN") && null != map.get("TOKEN")) {
						String token = map.get("TOKEN").toString();

						Map<String, String> params = new HashMap<String, String>();
						TradeAccount account = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);
						params.put("TOKEN", token);
						params.put("TRADERID", account.getAccountId());
						params.put("TRADEPWD", account.getTradePwd());
						// BSFLAG is the opposite side of the deal: a sell deal (S) submits B, and
						// anything else submits S.
						params.put("BSFLAG", "S".equals(tradeInfo.get("BUYORSAL")) ? "B" : "S");
						params.put("WAREID", tradeInfo.get("WAREID").toString());
						params.put("WARENUM", selectedOrder.get("ZPNUM"));
						// 交收日类型
						params.put("KDTYPE", "C");
						// 挂单类型
						params.put("WTTYPE", "0");
						// 是否匿名
						params.put("ANONYMOUS", anonymous ? "1" : "0");

						params.put("OPPONENTORDER", selectedOrder.get("SERINO"));
						params.put("CONTNO", "" + tradeInfo.get("CONTNO"));
						params.put("CONTDATE", "" + tradeInfo.get("CONTDATE"));

						// The progress dialog is dismissed in handleSubmitResult when a 10010
						// message arrives.
						progressDialog.setTitleText("操作已经提交");
						progressDialog.setLoadingMessage("请稍候……");
						progressDialog.show();
						orderSubmitter.submitZhaipai(params);
					} else {
						ToastUtil.showToast(XsyjAtyZhaipaiTrun.this, "获取TOKEN失败" + result);
					}

				} else {
					helper.handleResponse(null, XsyjAtyZhaipaiTrun.this, map, true);
				}
			} else {
				// fetchToken falls back to an empty map, so this branch is reached only when
				// fetchSettings itself returns null.
				ToastUtil.showToast(XsyjAtyZhaipaiTrun.this, "获取TOKEN发生异常" + result);
			}

			super.onPostExecute(result);
		}

		private Map<String, Object> fetchToken() {

			// An exception from fetchSettings leaves the empty map, which then goes through the
			// isStateSuccess check in onPostExecute.
			CommonAdapter adapter = new CommonAdapter();

			Map<String, Object> data = new HashMap<String, Object>();
			try {
				data = adapter.fetchSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return data;
		}

	}

	/**
	 * Replaced in onResume by the map from the launching intent.
	 */
	private Map<String, Object> tradeInfo = new HashMap<String, Object>();
}
