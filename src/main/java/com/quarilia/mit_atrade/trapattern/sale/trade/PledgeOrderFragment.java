/*
 * Lets the user take up an existing listing: pick a variety in a spinner, choose a listing in
 * AtyChooseSaleGp, enter a quantity and submit. The chosen listing comes back through
 * onActivityResult into pledgeInfo, and the submit button then starts TokenTask. TokenTask fetches
 * a token in the background, then posts the order request through SaleTradeHelper's executor.
 * SaleTradeHelper is built around PledgeHandler, so handleServiceMessage runs on the main thread:
 * on 10002 it fills the variety list, and on 10007 and 10010 it closes the progress dialog and
 * shows the outcome. dealType, guest, wayText and pledgeButton are package-private because the
 * listener classes write them.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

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
 * 提交摘牌业务
 */
public class PledgeOrderFragment extends SessionFragment implements View.OnClickListener, AdapterView.OnItemSelectedListener
{
	static final String TAG = AppLog.makeTag(PledgeOrderFragment.class);

	// 交易类型 0 买入 1 卖
	int dealType = 0;

	private RadioButton buyButton;

	private RadioButton sellButton;

	private Spinner goodSpinner;

	private Button chooseGpButton;

	private TextView orderText; // 挂牌方

	private TextView priceText; // 价格

	private TextView numText; // 数量

	private EditText zpNumEdit;

	private ToggleButton wayToggle;

	TextView wayText; // 摘牌方式

	/**
	 * Package-private so that PledgeBuySellListener can set its text and background for each
	 * direction.
	 */
	Button pledgeButton;

	private Handler handler;

	/**
	 * Built in onCreate around handler, so its replies reach handleServiceMessage; TokenTask also
	 * uses it to run the submit request.
	 */
	private SaleTradeHelper orderService;

	/**
	 * Refreshed by handleServiceMessage after goodList's contents are replaced.
	 */
	SimpleAdapter goodAdapter;

	/**
	 * Backs goodAdapter, so it is changed in place with clear and addAll and never reassigned.
	 */
	List<Map<String, String>> goodList = new ArrayList<Map<String, String>>();

	/**
	 * Anonymous-trade flag written by WayToggleListener and reset by loadData; TokenTask sends it
	 * as GUEST "1" when true and "0" otherwise.
	 */
	boolean guest = false;

	/**
	 * Set only by onItemSelected, so it stays null until the spinner reports a selection, and
	 * while null the chooser button shows a prompt instead of opening the chooser.
	 */
	private Map<String, String> selectedGood;

	CustomProgressDialog loadingDialog; // 进度提示框

	/**
	 * Listing returned by the chooser (PRICE, SYNUM, GUEST, FULLNAME, WAREID, DATE, SERIALNO,
	 * FIRMID), plus ZPNUM, which is added on submit. Null or empty means no listing is chosen.
	 */
	private Map<String, String> pledgeInfo;

	/**
	 * onCreateView reads the type argument into dealType, and loadData uses dealType for the
	 * starting direction only when ATradeApp.buyOrSale is null.
	 */
	public static PledgeOrderFragment newInstance(int type)
	{

		PledgeOrderFragment pdf = new PledgeOrderFragment();

		Bundle args = new Bundle();
		args.putInt("type", type);
		pdf.setArguments(args);
		return pdf;
	}

	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		// The handler has to exist before SaleTradeHelper, which takes it in its constructor.
		this.handler = new PledgeHandler(PledgeOrderFragment.this);
		this.orderService = new SaleTradeHelper(handler);
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState)
	{
		// Starting direction, 0 buy or 1 sell, as passed to newInstance.
		dealType = getArguments().getInt("type");
		View rootView = inflater.inflate(R.layout.sale_trade_fragment_zhaipai, container, false);

		buyButton = (RadioButton) rootView.findViewById(R.id.rbtn_buy);
		sellButton = (RadioButton) rootView.findViewById(R.id.rbtn_sale);

		// One listener serves both buttons and tells them apart by view id.
		sellButton.setOnCheckedChangeListener(checkListener);
		buyButton.setOnCheckedChangeListener(checkListener);

		goodSpinner = (Spinner) rootView.findViewById(R.id.sp_choose_good);

		chooseGpButton = (Button) rootView.findViewById(R.id.btn_choose_gp);
		chooseGpButton.setOnClickListener(this);

		orderText = (TextView) rootView.findViewById(R.id.tv_gp_order);
		priceText = (TextView) rootView.findViewById(R.id.tv_gp_price);
		numText = (TextView) rootView.findViewById(R.id.tv_gp_num);

		zpNumEdit = (EditText) rootView.findViewById(R.id.et_zp_num);

		wayToggle = (ToggleButton) rootView.findViewById(R.id.tgbtn_way);
		wayText = (TextView) rootView.findViewById(R.id.tv_zhaipai_way);

		pledgeButton = (Button) rootView.findViewById(R.id.btn_zhaipai);
		pledgeButton.setOnClickListener(this);

		goodSpinner.setOnItemSelectedListener(PledgeOrderFragment.this);

		// Each drop-down row shows a variety's WAREID and WARENAME from goodList, which stays
		// empty until a 10002 reply fills it.
		goodAdapter = new SimpleAdapter(context, goodList, R.layout.drop_down_item, new String[] { "WAREID", "WARENAME" }, new int[] { R.id.tv_spinner_list_item_ware_id,
				R.id.tv_spinner_list_item_ware_name });

		goodSpinner.setAdapter(goodAdapter);

		wayToggle.setOnCheckedChangeListener(new WayToggleListener(this));

		// loadData returns early until both loaded and visible are true, so nothing is loaded
		// before these views exist.
		loaded = true;

		loadingDialog = CustomProgressDialog.create(getActivity());

		return rootView;
	}

	@Override
	public void onItemSelected(AdapterView<?> parent, View view, int position, long id)
	{
		// The adapter's items are the maps in goodList, so the cast yields the raw variety row
		// that holds WAREID and WARENAME.
		selectedGood = (Map<String, String>) goodSpinner.getSelectedItem();

		AppLog.debug(TAG, "!!!!!当前选中的品种" + selectedGood.toString());
	}

	@Override
	public void onClick(View v)
	{
		// The choose button needs a selected variety before it opens the chooser. The submit
		// button needs a listing and a quantity before it starts TokenTask.
		int id = v.getId();

		switch (id)
		{
		case R.id.btn_choose_gp:
			if (selectedGood == null)
			{
				showMessage("请选择品种");
				break;
			}
			Intent intent = new Intent();
			intent.setClass(getActivity(), AtyChooseSaleGp.class);
			intent.putExtra("ware_id", selectedGood.get("WAREID"));
			intent.putExtra("ware_name", selectedGood.get("WARENAME"));
			intent.putExtra("type", dealType);
			// onActivityResult accepts a listing only for this request code 1 together with result
			// code 2.
			startActivityForResult(intent, 1);
			break;
		case R.id.btn_zhaipai:
			// Submitting needs a chosen listing and a non-empty quantity; the trimmed quantity is
			// stored under ZPNUM, and TokenTask sends it as NUM.
			if (null != pledgeInfo && 0 < pledgeInfo.size())
			{
				if (!TextUtils.isEmpty(zpNumEdit.getText().toString()))
				{
					pledgeInfo.put("ZPNUM", zpNumEdit.getText().toString().trim());

					// An AsyncTask can execute only once. So pledgeTask is started while PENDING,
					// left alone while RUNNING so a second tap does not submit twice, and replaced
					// once FINISHED.
					if (pledgeTask == null)
					{
						pledgeTask = new TokenTask();
					}

					if (CommonUtil.isNetworkAvailable(getActivity()))
					{
						if (pledgeTask.getStatus() == AsyncTask.Status.PENDING)
						{
							pledgeTask.execute();
						} else if (pledgeTask.getStatus() == AsyncTask.Status.RUNNING)
						{
							// 任务执行中，不重复提交
						} else if (pledgeTask.getStatus() == AsyncTask.Status.FINISHED)
						{
							pledgeTask = new TokenTask();
							pledgeTask.execute();
						}
					} else
					{
						showMessage(R.string.network_except);
					}

				} else
				{
					showMessage("请输入摘牌数量");
				}

			} else
			{
				showMessage("请选择摘牌单");
			}
			break;
		default:
			break;
		}
	}

	/**
	 * This field initializer runs when the fragment is constructed, before onCreateView attaches
	 * the listener to both radio buttons.
	 */
	CompoundButton.OnCheckedChangeListener checkListener = new PledgeBuySellListener(PledgeOrderFragment.this);

	/**
	 * Created on the first submit tap and replaced after each finished run.
	 */
	private TokenTask pledgeTask;

	/**
	 * Each time the fragment is visible with its views built, restores the starting state: the
	 * direction, the anonymous toggle, an empty form and the default variety.
	 */
	@Override
	protected final void loadData()
	{
		if (!visible || !loaded)
		{
			return;
		}

		// 设定初始方向
		if (null != ATradeApp.buyOrSale)
		{
			// A non-null ATradeApp.buyOrSale takes precedence over dealType: "B" checks buy and
			// any other value checks sell. A button that changes state fires
			// PledgeBuySellListener, which sets dealType and the submit button.
			if (!"B".equals(ATradeApp.buyOrSale))
			{
				sellButton.setChecked(true);
			} else
			{
				buyButton.setChecked(true);
			}
		} else
		{
			if (dealType == 1)
			{
				sellButton.setChecked(true);
			} else
			{
				buyButton.setChecked(true);
			}
		}

		// 重置摘牌方式
		wayToggle.setChecked(false);

		// This runs after the toggle is set, so it overrides any value the toggle listener has
		// just written.
		guest = false;

		// 清空表单信息点击摘牌重新选择摘牌方或摘牌单
		resetForm();

		// 设置品种默认选项
		if (goodSpinner != null && goodSpinner.getSelectedItem() != null && this.goodList != null && this.selectedGood != null)
		{
			// This runs only once varieties are loaded and one is selected. It selects each row
			// whose WAREID equals the trader's configured ware id, so the last match wins, and
			// skips setSelection when that row is already current.
			if (null != this.orderService.getTraderInfo() && null != this.orderService.getTraderInfo().getWareId())
			{
				for (int i = 0; i < this.goodList.size(); i++)
				{
					// 如果 默认品种配置与goodList中匹配的上 则选中
					if (this.orderService.getTraderInfo().getWareId().equals(this.goodList.get(i).get("WAREID")))
					{
						if (goodSpinner.getSelectedItemPosition() != i)
						{
							goodSpinner.setSelection(i, true);
						}
					}
				}
			}
		}
	}

	/**
	 * 
	 * 重置表单
	 * 
	 */
	final void resetForm()
	{
		// Clearing pledgeInfo in place, rather than setting it to null, still makes the submit
		// button refuse until a new listing is chosen.
		this.orderText.setText("");
		this.priceText.setText("");
		this.numText.setText("");
		this.zpNumEdit.setText("");
		this.chooseGpButton.setText("选择挂牌方");

		if (null != pledgeInfo && 0 < this.pledgeInfo.size())
		{
			this.pledgeInfo.clear();
		}
	}

	@Override
	public void onResume()
	{
		// Every resume calls queryAccount. When coming back from the chooser, onActivityResult has
		// already run, so a filled orderText turns the label to the change text.
		super.onResume();
		this.orderService.queryAccount();
		if (!"".equals(orderText.getText()))
		{
			chooseGpButton.setText("更换挂牌方");
		} else
		{
			chooseGpButton.setText("选择挂牌方");
		}
	}

	@Override
	public void onActivityResult(int requestCode, int resultCode, Intent data)
	{
		super.onActivityResult(requestCode, resultCode, data);

		// Only result code 2 from request 1 carries a listing; any other result, such as backing
		// out, leaves pledgeInfo as it was.
		if (requestCode == 1 && resultCode == 2)
		{
			// The listing arrives under the extra "map" and replaces pledgeInfo as a whole.
			pledgeInfo = (Map<String, String>) data.getExtras().get("map");

			AppLog.debug(TAG, "data :" + this.pledgeInfo.toString());

			priceText.setText(pledgeInfo.get("PRICE"));
			numText.setText(pledgeInfo.get("SYNUM"));

			// GUEST "1" marks an anonymous lister, whose name is replaced by a fixed label instead
			// of FULLNAME.
			if ("1".equals(pledgeInfo.get("GUEST")))
			{
				orderText.setText("匿名用户");
			} else
			{
				orderText.setText(pledgeInfo.get("FULLNAME"));
			}
		}
	}

	/**
	 * 
	 * 处理SaleTradeHelper返回的消息
	 * 
	 */
	final void handleServiceMessage(Message msg)
	{
		// Each branch casts msg.obj to the reply map and reads its state through CommonUtil before
		// acting on it.
		@SuppressWarnings("unchecked")
		Map<String, Object> respMap;
		// Codes are the ones posted through handler, and any other code is ignored.
		switch (msg.what)
		{
		case 10002: // 品种列表
			// A null obj is skipped. A success with rows replaces goodList and refreshes the
			// spinner, while a success without rows only logs, and a failed state goes to
			// helper.handleResponse with no callback.
			if (msg.obj != null)
				try
				{
					respMap = (Map<String, Object>) msg.obj;
					if (CommonUtil.isStateSuccess(respMap))
					{
						@SuppressWarnings("unchecked")
						ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) respMap.get("DATAS");

						if (datas != null && datas.size() > 0)
						{
							// The rows are copied out first, then goodList is cleared and refilled
							// with the copy.
							ArrayList<Map<String, String>> goods = new ArrayList<Map<String, String>>();

							for (int i = 0; i < datas.size(); i++)
							{
								goods.add(datas.get(i));
							}

							goodList.clear();
							goodList.addAll(goods);
							synchronized (goodAdapter)
							{
								goodAdapter.notifyDataSetChanged();
							}
						} else
						{
							AppLog.debug(TAG, "解析品种列表发生失败" + respMap);
						}
					} else
					{// 解析错误处理
						helper.handleResponse(null, context, respMap, true);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
					AppLog.debug(TAG, "解析品种列表发生异常");
				}

			break;
		case 10007:
			// The dialog is dismissed before the reply is read, so it closes for every outcome,
			// including a null obj.
			this.loadingDialog.dismiss();

			// 处理查询结果
			if (msg.obj != null)
			{
				try
				{
					respMap = (Map<String, Object>) msg.obj;
					// A success shows MSG, or a default text when MSG is absent. A failed state
					// goes to DeleteResultCallback, and a reply without a state goes to
					// DeleteErrorCallback; both show the message in a dialog.
					if (CommonUtil.hasState(respMap))
					{
						if (CommonUtil.isStateSuccess(respMap))
						{
							if (respMap.containsKey("MSG") && respMap.get("MSG") != null)
							{
								showDialog(getActivity(), respMap.get("MSG").toString());
							} else
							{
								showDialog(getActivity(), "操作成功");
							}
						} else
						{
							helper.handleResponse(new DeleteResultCallback(this), getActivity(),
									respMap, true);
						}
					} else
					{
						helper.handleResponse(new DeleteErrorCallback(this), getActivity(),
								respMap, true);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;
		case 10010: // 提交结果，成功后重置表单
			this.loadingDialog.dismiss();

			if (msg.obj != null)
			{
				try
				{
					respMap = (Map<String, Object>) msg.obj;
					if (CommonUtil.hasState(respMap))
					{
						// Only a success resets the form after its dialog, so after a failure the
						// chosen listing and quantity stay for another try.
						if (CommonUtil.isStateSuccess(respMap))
						{
							if (respMap.containsKey("MSG") && respMap.get("MSG") != null)
							{
								// MSG counts as real text only when it is longer than one
								// character: "OK" is shown as it is, while "1" gives the default
								// success text.
								if (respMap.get("MSG").toString().length() > 1)
								{
									showDialog(getActivity(), respMap.get("MSG").toString());
								} else
								{
									showDialog(getActivity(), "操作成功");
								}
							} else
							{
								showDialog(getActivity(), "操作成功");
							}

							// 重置表单
							resetForm();

						} else
						{
							helper.handleResponse(new OperationResultCallback(this), getActivity(),
									respMap, true);
						}
					} else
					{
						// 处理错误
						helper.handleResponse(new QueryErrorCallback(this), getActivity(),
								respMap, true);
					}
				} catch (Exception e)
				{
					e.printStackTrace();
				}
			}
			break;

		default:
			break;
		}
	}

	/**
	 * Leaves selectedGood at the last selected row.
	 */
	@Override
	public void onNothingSelected(AdapterView<?> parent)
	{
	}

	/**
	 * 
	 * 获取TOKEN后提交摘牌
	 * 
	 */
	private final class TokenTask extends AsyncTask<Void, Integer, Map<String, Object>>
	{

		/**
		 * Runs on a worker thread and only fetches the token; the request is built in
		 * onPostExecute on the main thread, where pledgeInfo and guest are read.
		 */
		@Override
		protected Map<String, Object> doInBackground(Void... params)
		{
			return fetchToken();
		}

		@Override
		protected void onPostExecute(Map<String, Object> map)
		{

			// The order is sent only if the reply is non-null, has a state, succeeded and holds
			// TOKEN. Each other case shows a message or passes the reply to helper.handleResponse.
			if (map != null)
			{
				if (CommonUtil.hasState(map))
				{
					// TOKEN获取成功
					if (CommonUtil.isStateSuccess(map))
					{
						if (map.containsKey("TOKEN") && map.get("TOKEN") != null)
						{
							String token = map.get("TOKEN").toString();

							Map<String, String> params = new HashMap<String, String>();

							// Trader id and password come from the sale-mode account held in
							// ATradeApp.appData.
							TradeAccount tradeAccount = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.SALE);

							params.put("TOKEN", token);
							params.put("TRADERID", tradeAccount.getAccountId());
							params.put("TRADEPWD", tradeAccount.getTradePwd());

							// Chooser keys are renamed for the request: DATE becomes FDATE,
							// SERIALNO becomes ORDERNO and ZPNUM becomes NUM.
							params.put("WAREID", pledgeInfo.get("WAREID")); // 品种代码
							params.put("FDATE", pledgeInfo.get("DATE"));
							params.put("ORDERNO", pledgeInfo.get("SERIALNO")); // 挂牌方单号
							params.put("IPADDRESS", ""); // 客户端终端IP地址
							params.put("NUM", pledgeInfo.get("ZPNUM")); // 摘牌数量
							params.put("FIRMID", pledgeInfo.get("FIRMID"));

							if (PledgeOrderFragment.this.guest)
							{
								params.put("GUEST", "1"); // 是否匿名交易
									// 0.实名摘牌
									// 1.匿名摘牌
							} else
							{
								params.put("GUEST", "0");
							}

							// The dialog stays up until handleServiceMessage dismisses it on a
							// 10007 or 10010 reply.
							PledgeOrderFragment.this.loadingDialog.setTitleText("操作已经提交");
							PledgeOrderFragment.this.loadingDialog.setLoadingMessage("请稍候……");
							PledgeOrderFragment.this.loadingDialog.show();

							// MapQueryRunnable is an inner class of SaleTradeHelper, so it is
							// created on orderService, which holds this fragment's handler.
							SaleTradeHelper.executor.execute(orderService.new MapQueryRunnable(params));

						} else
						{
							showMessage("获取TOKEN失败" + map);
						}
					} else
					{
						helper.handleResponse(null, getActivity(), map, true);
					}
				}// end has state
				else
				{
					showMessage("获取TOKEN发生异常" + map);
				}
			} else
			{
				showMessage("获取TOKEN失败" + map);
			}

			super.onPostExecute(map);
		}

		/**
		 * An exception from fetchSettings is printed and swallowed, and the empty map is returned
		 * in its place; a null from fetchSettings is passed on as null.
		 */
		private Map<String, Object> fetchToken()
		{

			CommonAdapter tokenFetcher = new CommonAdapter();

			Map<String, Object> map = new HashMap<String, Object>();
			try
			{
				map = tokenFetcher.fetchSettings();
			} catch (Exception e)
			{
				e.printStackTrace();
			}

			return map;
		}
	}
}
