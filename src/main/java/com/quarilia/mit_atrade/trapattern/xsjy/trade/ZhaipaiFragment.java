/*
 * Drives the zhaipai form: the user picks a ware in the spinner, opens AtyChooseXsjyGp to pick a
 * listing, enters a quantity and submits. onCreate builds a ZhaipaiHandler and an XsjyTradeHelper
 * bound to it. onResume asks the helper for the ware list, and its reply refills the spinner's
 * backing list. Submitting first runs TokenOrderTask to fetch a TOKEN. Its result builds the order
 * map from the selected ware, the chosen listing, the side and the flags, and sends it through
 * submitZhaipai; the reply is shown as a dialog. selectedWare, gpInfo and type are the state these
 * steps share.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.RadioButton;
import android.widget.SimpleAdapter;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.ToggleButton;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomProgressDialog;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Lets the user pick a ware, choose a listing in AtyChooseXsjyGp, enter a quantity and submit a
 * zhaipai order. Replies arrive on handler as messages 10001, 10010 or 10007.
 */
public class ZhaipaiFragment extends SessionFragment implements View.OnClickListener,
		AdapterView.OnItemSelectedListener {
	final static String TAG = AppLog.makeTag(ZhaipaiFragment.class);
	private Spinner wareSpinner;// 品种下拉框
	Button zhaipaiButton;// 摘牌按钮
	private Button chooseButton;// 选择挂牌按钮按钮
	private TextView orderText;// 交易者
	private TextView priceText;// 价格
	private TextView numText;// 数量
	private EditText numEdit;// 摘牌数量
	private ToggleButton wayToggle;
	private TextView zhaipaiWayText;// 摘牌方式

	/**
	 * Set by onItemSelected to one row of wares; while null, the listing chooser cannot be opened.
	 */
	private Map<String, String> selectedWare;// 当前选中品种
	/**
	 * Filled by onActivityResult; onClick adds ZPNUM to it, and resetInputs empties it without
	 * setting it to null.
	 */
	private Map<String, String> gpInfo;// 选择的挂牌信息
	private XsjyTradeHelper tradeHelper;// 线上交易辅助类
	/**
	 * Reused across clicks; it is replaced only after it has finished.
	 */
	private TokenOrderTask orderTask;// 下单任务

	private RadioButton buyRadio;// 买入摘牌按钮
	private RadioButton saleRadio;// 卖出摘牌按钮

	private RadioButton makeRadio;// 分户按钮

	/**
	 * Also passed to AtyChooseXsjyGp and turned into BSFLAG B or S when the order is built.
	 */
	int type = 0;// 0:买入摘牌，1卖出摘牌

	// 线上交易处理器
	private Handler handler;
	/**
	 * Nothing in this class assigns it, so every order is sent with ANONYMOUS set to 1.
	 */
	private boolean anonymous = true;// 摘牌均为匿名交易
	SimpleAdapter wareAdapter;
	/**
	 * Backing list of wareAdapter; it is cleared and refilled in place so the adapter keeps the
	 * same list object.
	 */
	List<Map<String, String>> wares = new ArrayList<Map<String, String>>();// 品种列表

	CustomProgressDialog loadingDialog;

	public ZhaipaiFragment() {
	}

	/**
	 * The type argument is read back in onCreateView and, without a global buyOrSale, decides
	 * which side loadData checks.
	 */
	public static ZhaipaiFragment newInstance(int type) {
		ZhaipaiFragment zhaipaiFragment = new ZhaipaiFragment();
		Bundle extra = new Bundle();
		extra.putInt("type", type);
		zhaipaiFragment.setArguments(extra);
		return zhaipaiFragment;
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The handler must exist before the helper, which keeps it and posts every reply to it.
		handler = new ZhaipaiHandler(this);

		tradeHelper = new XsjyTradeHelper(handler);

	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		// Reloads type from the arguments each time the view is built, replacing any side picked
		// earlier.
		type = getArguments().getInt("type");
		View view = inflater.inflate(R.layout.xsjy_trade_fragment_zhaipai,
				container, false);
		buyRadio = (RadioButton) view.findViewById(R.id.rbtn_buy);
		saleRadio = (RadioButton) view.findViewById(R.id.rbtn_sale);

		// sideListener is a field set when the fragment is constructed, so it already exists here.
		saleRadio.setOnCheckedChangeListener(sideListener);
		buyRadio.setOnCheckedChangeListener(sideListener);
		wareSpinner = (Spinner) view.findViewById(R.id.sp_choose_good);
		chooseButton = (Button) view.findViewById(R.id.btn_choose_gp);
		chooseButton.setOnClickListener(this);
		orderText = (TextView) view.findViewById(R.id.tv_gp_order);
		priceText = (TextView) view.findViewById(R.id.tv_gp_price);
		numText = (TextView) view.findViewById(R.id.tv_gp_num);
		numEdit = (EditText) view.findViewById(R.id.et_zp_num);
		wayToggle = (ToggleButton) view.findViewById(R.id.tgbtn_way);
		makeRadio = (RadioButton) view.findViewById(R.id.trade_rbtn_make);
		zhaipaiWayText = (TextView) view.findViewById(R.id.tv_zhaipai_way);

		zhaipaiButton = (Button) view.findViewById(R.id.btn_zhaipai);
		zhaipaiButton.setOnClickListener(this);

		wareSpinner.setOnItemSelectedListener(this);
		wareAdapter = new SimpleAdapter(context, wares,
				R.layout.drop_down_item, new String[] { "WAREID",
						"WARENAME" }, new int[] {
						R.id.tv_spinner_list_item_ware_id,
						R.id.tv_spinner_list_item_ware_name });
		wareSpinner.setAdapter(wareAdapter);

		// 单选按钮监听
		makeRadio.setOnCheckedChangeListener(new ZhaipaiCheckListener(this));
		// loadData acts only once this flag is set and the fragment is visible.
		loaded = true;
		loadingDialog = CustomProgressDialog.create(getActivity());
		return view;
	}

	// 卖出买入选择
	CompoundButton.OnCheckedChangeListener sideListener = new SideCheckedListener(
			this);

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position,
			long id) {
		// Reads the row from the spinner rather than from position; each row is a map with WAREID
		// and WARENAME keys.
		selectedWare = (Map<String, String>) wareSpinner.getSelectedItem();
		AppLog.debug(TAG, "!!!!!当前选中的品种" + selectedWare.toString());
	}

	@Override
	public void onNothingSelected(AdapterView<?> parent) {

	}

	@Override
	public void onClick(View view) {
		switch (view.getId()) {
		case R.id.btn_choose_gp:
			// 查看点击的挂牌，选中他
			if (selectedWare == null) {
				showMessage("请选择品种");
				break;
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), AtyChooseXsjyGp.class);
			intent.putExtra("ware_id",
					selectedWare.get("WAREID"));
			intent.putExtra("ware_name",
					selectedWare.get("WARENAME"));
			intent.putExtra("type", type);
			// Request code 1 is matched in onActivityResult, which takes a listing only with
			// result code 2.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_zhaipai:
			// 点击完成摘牌
			if (gpInfo == null || gpInfo.size() <= 0) {
				showMessage("请选择摘牌单");
				return;
			}
			if (TextUtils.isEmpty(numEdit.getText().toString())) {
				showMessage("请输入摘牌数量");
				return;
			}
			// Storing the quantity in gpInfo lets TokenOrderTask read it as ZPNUM once the token
			// arrives.
			gpInfo.put("ZPNUM", numEdit.getText().toString()
					.trim());

			if (orderTask == null) {
				orderTask = new TokenOrderTask();
			}
			if (CommonUtil.isNetworkAvailable(getActivity())) {
				// A running task is left alone, so extra taps while a token request is in flight
				// send nothing more.
				if (orderTask.getStatus() == AsyncTask.Status.PENDING) {
					orderTask.execute();
				} else if (orderTask.getStatus() == AsyncTask.Status.RUNNING) {

				} else if (orderTask.getStatus() == AsyncTask.Status.FINISHED) {
					// An AsyncTask runs only once, so a finished task is replaced by a fresh one.
					orderTask = new TokenOrderTask();
					orderTask.execute();
				}
			} else {
				showMessage(R.string.network_except);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * 重置输入框
	 */
	final void resetInputs() {
		// Clears the listing fields and entries; gpInfo is emptied, so the null-or-empty check in
		// onClick blocks submission until a new listing is chosen.
		orderText.setText("");
		priceText.setText("");
		numText.setText("");
		numEdit.setText("");
		chooseButton.setText("选择挂牌方");
		if (gpInfo != null && gpInfo.size() > 0) {
			gpInfo.clear();
		}
	};

	@Override
	public void onResume() {
		super.onResume();
		// Requests the ware list on every resume; the reply refills wares through message 10001.
		tradeHelper.loadWares();
		// orderText holds a name only after a listing was chosen, which decides whether the button
		// offers to choose or to change one.
		if (!"".equals(orderText.getText())) {
			chooseButton.setText("更换挂牌方");
		} else {
			chooseButton.setText("选择挂牌方");
		}
	}

	// 跳转到选择挂牌单的界面返回的响应
	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Any other request or result code leaves the form unchanged.
		if (requestCode == 1 && resultCode == 2) {
			gpInfo = (Map<String, String>) data.getExtras().get("map");
			AppLog.debug(TAG, "data :" + gpInfo.toString());
			priceText.setText(gpInfo.get("PRICE"));
			numText.setText(gpInfo.get("ORDNUM"));

			// 选中了摘牌单，设置挂牌方匿名标志
			if ("0".equals(gpInfo.get("HIDE"))) {
				orderText.setText("匿名用户");
			} else {
				orderText.setText(gpInfo.get("FIRMNAME"));
			}
		}
	}

	@Override
	protected final void loadData() {
		// buyOrSale, when set, wins over type: B checks buy and any other value checks sell.
		// Without it, type 1 checks sell and anything else checks buy.
		if (visible && loaded) {
			if (ATradeApp.buyOrSale != null) {
				if (!"B".equals(ATradeApp.buyOrSale)) {
					saleRadio.setChecked(true);
				} else {
					buyRadio.setChecked(true);
				}
			} else {
				if (type == 1) {
					saleRadio.setChecked(true);
				} else {
					buyRadio.setChecked(true);
				}
			}
			// 重置挂牌信息
			wayToggle.setChecked(false);
			// Checking a radio fires SideCheckedListener, which also resets; this call covers a
			// side that was already checked, where setChecked fires no event.
			resetInputs();
			// 选中交易账户对应的品种
			if (wareSpinner != null && wareSpinner.getSelectedItem() != null
					&& wares != null && selectedWare != null
					&& tradeHelper.getTradeAccount() != null
					&& tradeHelper.getTradeAccount().getWareId() != null) {
				// Selects the row whose WAREID equals the account's ware. For example, with rows
				// A, B, C, account ware B and row 0 selected, setSelection(1) runs; if row 1 is
				// already selected nothing changes.
				for (int i = 0; i < wares.size(); i++) {
					if (tradeHelper.getTradeAccount().getWareId()
							.equals(wares.get(i).get("WAREID"))) {
						// 改变选中品种
						if (wareSpinner.getSelectedItemPosition() != i) {
							wareSpinner.setSelection(i, true);
						}
					}
				}

			}

		}
	}

	// 处理线上交易的响应消息
	@SuppressWarnings("unchecked")
	static void handleMessage(ZhaipaiFragment fragment, Message msg) {
		Map<String, Object> jsonMap;
		switch (msg.what) {
		case 10001:
			// 品种列表
			if (msg.obj != null) {
				try {
					jsonMap = (Map<String, Object>) msg.obj;
					// Only a success state refreshes the list; any other state goes to
					// helper.handleResponse with no callback and the fragment's context.
					if (CommonUtil.isStateSuccess(jsonMap)) {
						List<Map<String, String>> wares = (ArrayList<Map<String, String>>) jsonMap
								.get("DATAS");
						if (wares != null && wares.size() > 0) {
							// Rows are copied before fragment.wares is cleared; an empty or
							// missing DATAS keeps the previous list.
							List<Map<String, String>> temp = new ArrayList<Map<String, String>>();
							for (int i = 0; i < wares.size(); i++) {
								temp.add(wares.get(i));

							}
							fragment.wares.clear();
							fragment.wares.addAll(temp);
							synchronized (fragment.wareAdapter) {
								fragment.wareAdapter.notifyDataSetChanged();
							}
						} else {
							AppLog.debug(ZhaipaiFragment.TAG,
									"解析品种列表发生失败" + jsonMap);
						}
					} else {
						fragment.helper.handleResponse(null,
								fragment.context, jsonMap, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
					AppLog.debug(ZhaipaiFragment.TAG, "解析品种列表发生异常");
				}
			}

			break;
		case 10010:
			// 提交摘牌申请
			fragment.loadingDialog.dismiss();
			if (msg.obj != null) {
				try {
					jsonMap = (Map<String, Object>) msg.obj;
					// 提交应该有响应状态码
					if (CommonUtil.hasState(jsonMap)) {

						if (CommonUtil.isStateSuccess(jsonMap)) {
							// MSG is shown only if longer than one character; otherwise 操作成功 is
							// used, so MSG "1" shows 操作成功.
							if (jsonMap.containsKey("MSG")
									&& jsonMap.get("MSG") != null
									&& jsonMap.get("MSG").toString().length() > 1) {
								fragment.showDialog(fragment.getActivity(),
										jsonMap.get("MSG").toString());
							} else {
								fragment.showDialog(fragment.getActivity(),
										"操作成功");
							}
							// The form is cleared only on success, so a failed submission keeps
							// the entered data.
							fragment.resetInputs();
						} else {
							// A failing state and a missing state use different callbacks, though
							// both show the reply message.
							fragment.helper.handleResponse(
									new ZhaipaiMessageCallback(fragment),
									fragment.getActivity(), jsonMap, true);
						}
					} else {
						fragment.helper.handleResponse(
								new ZhaipaiQueryCallback(fragment),
								fragment.getActivity(), jsonMap, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		case 10007:
			// Like 10010, except that any non-null MSG is shown and the form is not reset on
			// success.
			fragment.loadingDialog.dismiss();
			if (msg.obj != null) {
				try {
					jsonMap = (Map<String, Object>) msg.obj;
					//提交应该有响应状态码
					if(CommonUtil.hasState(jsonMap)){
						
						if (CommonUtil.isStateSuccess(jsonMap)) {
							if (jsonMap.containsKey("MSG")
									&& jsonMap.get("MSG") != null) {
								fragment.showDialog(fragment.getActivity(),
										jsonMap.get("MSG").toString());
								
							}
							else{
								fragment.showDialog(fragment.getActivity(),
										"操作成功");
							}
						}
						else{
							fragment.helper.handleResponse(new ZhaipaiSubmitCallback(fragment), fragment.getActivity(),
									jsonMap, true);
						}
					}
					else{
						fragment.helper.handleResponse(new ZhaipaiFailCallback(fragment), fragment.getActivity(),
								jsonMap, true);
					}
				} catch (Exception e) {
					e.printStackTrace();
				}
			}

			break;
		default:
			break;
		}
	}

	/**
	 * 获取TOKEN
	 */
	private final class TokenOrderTask extends AsyncTask {
		@Override
		protected final Object doInBackground(Object... params) {
			// Runs on a background thread; the result is handed to onPostExecute on the main
			// thread.
			return fetchToken();
		}

		@Override
		protected final void onPostExecute(Object result) {
			// Running on the main thread lets this read the form state, show the dialog and start
			// the submission.
			Map<String, Object> jsonMap = (Map<String, Object>) result;

			if (jsonMap != null) {
				// 成功获取登录信息
				if (CommonUtil.isStateSuccess(jsonMap)) {

					if (jsonMap.containsKey("TOKEN")
							&& jsonMap.get("TOKEN") != null) {
						String token = jsonMap.get("TOKEN").toString();
						Map<String, String> orderInfo = new HashMap<String, String>();
						TradeAccount jqAccount = ATradeApp.appData
								.getAccount(TradeModeCheck.AccountType.JQ);
						orderInfo.put("TOKEN", token);
						orderInfo.put("TRADERID", jqAccount.getAccountId());
						orderInfo.put("TRADEPWD", jqAccount.getTradePwd());
						// 0为买，1为卖
						orderInfo.put("BSFLAG", type == 0 ? "B" : "S");
						orderInfo.put("WAREID",
								selectedWare.get("WAREID"));
						orderInfo.put("WARENUM",
								gpInfo.get("ZPNUM"));
						// KDTYPE is A when the 分户 radio is checked and B otherwise; WTTYPE is
						// always 0.
						orderInfo.put("KDTYPE",
								makeRadio.isChecked() ? "A" : "B");
						orderInfo.put("WTTYPE", "0");
						orderInfo.put("ANONYMOUS", anonymous ? "1" : "0");
						orderInfo.put("OPPONENTORDER",
								gpInfo.get("SERINO"));
						// The dialog stays up until handleMessage dismisses it on the 10010 reply.
						loadingDialog.setTitleText("操作已经提交");
						loadingDialog.setLoadingMessage("请稍候……");
						loadingDialog.show();
						tradeHelper.submitZhaipai(orderInfo);

					}
					// TOKEN获取失败
					else {
						showMessage("获取TOKEN失败" + jsonMap);
					}

				}
				// 非正确响应信息
				else {
					// A non-success state goes to handleResponse with no callback.
					helper.handleResponse(null, getActivity(), jsonMap, true);
				}
			}
			// 获取token异常
			else {
				showMessage("获取TOKEN发生异常" + jsonMap);
			}

			super.onPostExecute(result);
		}

		/**
		 * 获取用户的登录信息
		 */
		private Map<String, Object> fetchToken() {
			// If fetchSettings throws, the empty map created here is returned instead of null.
			Map<String, Object> jsonMap = new HashMap<String, Object>();
			CommonAdapter adapter = new CommonAdapter();
			try {
				jsonMap = adapter.fetchSettings();
			} catch (Exception e) {
				e.printStackTrace();
			}

			return jsonMap;
		}
	}

}
