/*
 * Lets the user pick a listed order, shows its fields and submits a buy or sell against it. The
 * pick button launches AtyChooseOtcGp with request code 1, and onActivityResult stores the
 * returned map and fills the views. Submit validates the selection and quantity, then runs
 * TokenTask to fetch a token before building the order map for OtcTradeRequester. The reply
 * returns as message 10007 through ZhaipaiHandler into handleResult, which dismisses the loading
 * dialog and reports the outcome.
 */
package com.quarilia.mit_atrade.trapattern.otc.trade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

public class ZhaipaiFragment extends SessionFragment implements View.OnClickListener{
	private static final String TAG = AppLog.makeTag(ZhaipaiFragment.class);
	/**
	 * Shared by both radio buttons; it writes tradeType and btnZhaiPai, so those fields stay
	 * package-visible.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new BuySaleCheckListener(this);
	CustomProgressDialog loadingDialog;
	private Handler handler;
	private OtcTradeRequester requester;
	/**
	 * 0 for buy and 1 for sell; passed to the chooser as the type extra.
	 */
	int tradeType = 0;

	private RadioButton rbtnBuy;
	private RadioButton rbtnSale;
	private TextView tvGpOrder;
	private TextView tvGoods;
	private TextView tvMysh;
	private TextView tvProducer;
	private TextView tvGpPrice;
	private TextView tvGpNum;
	private Button btnChooseGp;
	private EditText etZpNum;
	Button btnZhaiPai;
	/**
	 * Null until the chooser returns; clearFields empties it but keeps the instance.
	 */
	private Map<String, String> selectedMap;// 返回摘牌的数据

	public static ZhaipaiFragment newInstance(int content) {
		ZhaipaiFragment fragment = new ZhaipaiFragment();
		Bundle args = new Bundle();
		args.putInt("type", content);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		View view = inflater.inflate(R.layout.otc_trade_fragment_zhaipai, container, false);
		// The handler and requester are created together so that the requester's background
		// results arrive on this handler.
		handler = new ZhaipaiHandler(this);
		requester = new OtcTradeRequester(handler);

		rbtnBuy = (RadioButton) view.findViewById(R.id.rbtn_buy);
		rbtnSale = (RadioButton) view.findViewById(R.id.rbtn_sale);
		rbtnSale.setOnCheckedChangeListener(checkListener);
		rbtnBuy.setOnCheckedChangeListener(checkListener);
		btnChooseGp = (Button) view.findViewById(R.id.btn_choose_gp);
		btnChooseGp.setOnClickListener(this);
		
		tvGpOrder = (TextView) view.findViewById(R.id.tv_gp_order);
		tvGoods = (TextView) view.findViewById(R.id.tv_goods);
		tvMysh = (TextView) view.findViewById(R.id.tv_mysh);
		tvProducer = (TextView) view.findViewById(R.id.tv_producer);
		tvGpPrice = (TextView) view.findViewById(R.id.tv_gp_price);
		tvGpNum = (TextView) view.findViewById(R.id.tv_gp_num);
		etZpNum = (EditText) view.findViewById(R.id.et_zp_num);
		btnZhaiPai = (Button) view.findViewById(R.id.btn_zhaipai);
		btnZhaiPai.setOnClickListener(this);

		loaded = true;
		loadingDialog = CustomProgressDialog.create(getActivity());
		return view;
	}

	@Override
	protected final void loadData() {
		// Resets to buy. Checking rbtnBuy also triggers BuySaleCheckListener when the button was
		// not already checked.
		if (loaded) {
			tradeType = 0;
			rbtnBuy.setChecked(true);
			clearFields();
		}
	}

	final void clearFields() {
		tvGpOrder.setText("");
		tvGoods.setText("");
		tvMysh.setText("");
		tvProducer.setText("");
		tvGpPrice.setText("");
		tvGpNum.setText("");
		etZpNum.setText("");
		btnChooseGp.setText("选择摘牌");
		// Emptying the map makes submit see size 0 and ask for a selection again.
		if(selectedMap != null && selectedMap.size() > 0){
			selectedMap.clear();
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		// Relabels the pick button: a shown order number means the user is replacing an existing
		// pick.
		if(!"".equals(tvGpOrder.getText())){
			btnChooseGp.setText("更换摘牌");
		}else{
			btnChooseGp.setText("选择摘牌");
		}
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.btn_choose_gp:
			Intent intent = new Intent();
			intent.setClass(getActivity(), AtyChooseOtcGp.class);
			intent.putExtra("type", tradeType);
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_zhaipai:
			// Checks run in order: a selection exists, it has NO, the quantity is not empty, and
			// the network is available.
			if (selectedMap == null || selectedMap.size() <= 0) {
				showMessage("请选择摘牌单");
			} else if (selectedMap.containsKey("NO")) {
				if (etZpNum.getText().length() <= 0) {
					showMessage("请输入摘牌数量");
					return;
				} 
				// An AsyncTask runs only once, so a finished task is replaced; while one is
				// running, the tap is ignored.
				if (tokenTask == null) {
					tokenTask = new TokenTask();
				}
				if(CommonUtil.isNetworkAvailable(getActivity())){
					if (tokenTask.getStatus() == AsyncTask.Status.PENDING) {
						tokenTask.execute();
					} else if (tokenTask.getStatus() == AsyncTask.Status.FINISHED) {
						tokenTask = new TokenTask();
						tokenTask.execute();
					}
				}else {
					// 请检查网络
					showMessage(R.string.network_except);
				}
			} else {
				showMessage("挂牌单号不能为空");
			}
			break;
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		switch (requestCode) {
		case 1:
			// Result code 2 carries the chosen listing as a map extra named map.
			if (resultCode == 2) {
				Bundle extras = data.getExtras();
				selectedMap = (Map<String, String>) extras.get("map");
				AppLog.debug(TAG, "data :" + selectedMap.toString());
				if (selectedMap.containsKey("NO")) {
					tvGpOrder.setText(selectedMap.get("NO").toString().trim());
				}
				if (selectedMap.containsKey("WAREID")) {
					tvGoods.setText(selectedMap.get("WAREID").toString()
							.trim());
				}
				if (selectedMap.containsKey("FM")) {
					tvMysh.setText(selectedMap.get("FM").toString().trim());
				}
				if (selectedMap.containsKey("SC")) {
					tvProducer.setText(selectedMap.get("SC").toString().trim());
				}
				// The shown price is NEWPRICE minus PRICE at two decimals; for example, 105.5 and
				// 3 give 102.5 before formatting. TokenTask later sends this text as PRICE.
				if (selectedMap.containsKey("PRICE")) {
					tvGpPrice.setText(NumberUtil.formatDecimal("" + PriceMath
							.subtract(NumberUtil.parseNumber(selectedMap.get("NEWPRICE")),
									NumberUtil.parseNumber(selectedMap.get("PRICE"))), 2));
				}
				if (selectedMap.containsKey("NUM")) {
					tvGpNum.setText(selectedMap.get("NUM").toString().trim());
				}
			}
			break;
		}
	}

	// 处理摘牌委托的返回结果
	@SuppressWarnings("unchecked")
	void handleResult(Message message) {
		// Only submit results (10007) are handled; other codes are ignored.
		if (message.what == 10007) {
			loadingDialog.dismiss();
			if (message.obj != null) {
				try {
					Map<String, Object> result = (Map<String, Object>) message.obj;
					// If the result has a state, success shows MSG or a default text and failure
					// goes to the helper with a dialog callback. Without a state, the helper gets
					// an error-message callback.
					if (CommonUtil.hasState(result)) {
						if (CommonUtil.isStateSuccess(result)) {
							if (result.containsKey("MSG") && result.get("MSG") != null) {
								showDialog(getActivity(), result.get("MSG").toString());
								return;
							}
							showDialog(getActivity(), "操作成功");
							return;
						}
						helper.handleResponse(new DialogErrorCallback(this), getActivity(), result, true);
						return;
					}
					helper.handleResponse(new ErrorMessageCallback(this), getActivity(), result, true);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}
	}

	private TokenTask tokenTask;

	/**
	 * Fetches a token through CommonAdapter.fetchSettings in the background, then on the UI thread
	 * builds and submits the order.
	 */
	private final class TokenTask extends
			AsyncTask<Void, Void, Map<String, Object>> {
		@Override
		protected final Map<String, Object> doInBackground(Void... params) {
			CommonAdapter adapter = new CommonAdapter();
			Map<String, Object> result = new HashMap<String, Object>();
			try {
				result = adapter.fetchSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}
			return result;
		}

		@Override
		protected final void onPostExecute(Map<String, Object> result) {
			if (result != null) {
				if (CommonUtil.hasState(result)) {
					if (CommonUtil.isStateSuccess(result)) {
						if (result.containsKey("TOKEN") && result.get("TOKEN") != null) {
							String token = result.get("TOKEN").toString();
							// The selection is checked again because it may have been cleared, for
							// example by switching buy or sell, while the token request was
							// running.
							if (selectedMap == null || selectedMap.get("FM") == null
									|| selectedMap.get("WAREID") == null || selectedMap.get("NO") == null) {
								showMessage("请选择摘牌单");
								return;
							}
							Map<String, String> map = new HashMap<String, String>();
							TradeAccount account = requester.getTrader();
							map.put("TRADERID", account.traderId);
							map.put("TRADERNO", account.getAccountId());
							map.put("TRADEPWD", account.getTradePwd());
							map.put("CUSTID", account.custId);
							map.put("SCUSTID", account.sCustId);
							map.put("BSCUSTID", "");
							// The counterparty is identified by the listing's FM value, while
							// BSCUSTID stays empty.
							map.put("BSCUSTNO", selectedMap.get("FM").trim());
							// The side comes from the radio button at submit time, not from
							// tradeType.
							if(rbtnBuy.isChecked()){
								map.put("BUYORSAL", "B");
							}else{
								map.put("BUYORSAL", "S");
							}
							map.put("WAREID", selectedMap.get("WAREID").toString());
							map.put("PRICE", tvGpPrice.getText().toString());
							map.put("NUM", etZpNum.getText().toString());
							map.put("DIFPOINT", "0");
							map.put("TOKEN", token);
							map.put("ORDNO",selectedMap.get("NO").toString());
							CustomProgressDialog.setTitleText("操作已经提交");
							CustomProgressDialog.setLoadingMessage("请稍候……");
							// handleResult dismisses this dialog when the 10007 reply arrives.
							loadingDialog.show();
							requester.submitOrder(map);
						} else {
							showMessage("获取TOKEN失败" + result);
						}
					} else {
						// States other than success go to the helper with no callback.
						helper.handleResponse(null, getActivity(), result, true);
					}
				} else {
					showMessage("获取TOKEN发生异常" + result);
				}
			} else {
				showMessage("获取TOKEN失败" + result);
			}
			super.onPostExecute(result);
		}
	}
}
