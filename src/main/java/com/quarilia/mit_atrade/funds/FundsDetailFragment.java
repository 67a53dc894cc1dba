/*
 * Shows the trader's funds as a list and keeps it current by polling. onResume creates a
 * PollingHandler and sends it message 0, and refresh is documented as being called by it each
 * cycle. onPause removes pending message 0 and drops the handler. refresh runs LoadFundsTask when
 * the network is up; the task queries the JQ, OTC or TZP API chosen by ATradeApp.accountType.
 * onPostExecute turns the first DATAS row into FundsItem rows with a title, a value, and type,
 * sign and color codes, then rebuilds items and has JqFundsAdapter redraw.
 */
package com.quarilia.mit_atrade.funds;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.funds.adapter.JqFundsAdapter;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck.AccountType;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;
import com.quarilia.mit_atrade.trapattern.otc.OtcApi;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

/**
 * 我的资金详细界面fragment类
 */
public class FundsDetailFragment extends SessionFragment {

    /** 日志标记 */
    private static final String TAG = AppLog.makeTag(FundsDetailFragment.class);

    /**
     * 上下文内容
     */
    Context context3;

    /**
     * JQAPI
     */
    private TradeApi jqTradeApi;

    /**
     * 当前交易员对象
     */
    private TradeAccount traderSession;

    /**
     * 资金信息list
     */
    private ListView fundsListView;

    /**
     * 后台任务
     */
    LoadFundsTask loadTask;

    /**
     * 刷新Handler
     */
    Handler handler;

    /**
     * 刷新的时间间隔(毫秒)
     */
    long refreshIntervalMs = 5000L;

    /**
     * 资金信息项
     **/
    public static final class FundsItem {
        /*** 资金名称**/
        public String title;
        /*** 资金值**/
        public String value;
        /*** 字的类型**/
        public int type;
        /*** 符号标识**/
        public int sign;
        /*** 颜色标识**/
        public int color;
    }

    /**
     * Adapter对象
     */
    private JqFundsAdapter adapter;

    /** 数据集项集合 */
    private ArrayList<FundsItem> items = new ArrayList<FundsItem>();

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // This instance is kept in a field, but the background task creates its own TradeApi on
        // each run.
        this.jqTradeApi = new TradeApi();
        this.context3 = this.getActivity();
        // This is the first task; refresh replaces it with a new one after it finishes, because an
        // AsyncTask runs only once.
        this.loadTask = new LoadFundsTask();
        // Read once here; every query and each 交易商 row use this account.
        this.traderSession = ATradeApp.appData.getTradeAccount();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.jq_trade_funds_detail,
                container, false);
        this.fundsListView = (ListView) view
                .findViewById(R.id.jq_trade_funds_listview);
        // The adapter is built on the items list that onPostExecute clears and refills; its
        // notifyDataSetChanged call there redraws the list.
        this.adapter = new JqFundsAdapter(
                this.getActivity(), this.items);
        this.fundsListView.setAdapter(adapter);
        return view;
    }

    /**
     * Empty: data arrives only through the polling refresh.
     */
    @Override
    protected final void loadData() {
    }

    /**
     * 刷新资金信息，PollingHandler 每个刷新周期调用一次。上一次查询还在进行时本次不再发起；
     * 已结束的任务不能再次执行，换一个新的任务。网络不可用时本周期跳过。
     */
    static void refresh(FundsDetailFragment fragment) {
        // The network is checked on each call; when offline, the call only logs and returns
        // without touching loadTask.
        if (!CommonUtil.isNetworkAvailable(fragment.context3)) {
            AppLog.debug(TAG, "网络不可用，跳过本次资金查询");
            return;
        }
        // Trace: the first call finds PENDING and runs the task; a call during a slow query finds
        // RUNNING and only logs; the first call after completion finds FINISHED and starts a fresh
        // task.
        if (fragment.loadTask.getStatus() == AsyncTask.Status.PENDING) {
            fragment.loadTask.execute();
        } else if (fragment.loadTask.getStatus() == AsyncTask.Status.RUNNING) {
            AppLog.debug(TAG, "正在查询资金信息");
        } else if (fragment.loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            // fragment.new is needed because LoadFundsTask is an inner class and refresh is
            // static.
            fragment.loadTask = fragment.new LoadFundsTask();
            fragment.loadTask.execute();
        }
    }

    /**
     * 加载资金信息的异步任务
     */
    private final class LoadFundsTask extends AsyncTask {

        /**
         * Runs on a background thread and reads ATradeApp.accountType on each run, so the API used
         * follows the current account type.
         */
        @Override
        protected final Object doInBackground(Object[] params) {
            // map holds the request parameters; result starts as an empty map, so an account type
            // outside the three branches still returns a non-null map.
            Map<String, String> map = new HashMap<String, String>();
            Map<String, Object> result = new HashMap<String, Object>();
            if (AccountType.JQ == ATradeApp.accountType) {
                map.put("TRADERID", traderSession.getAccountId());
                map.put("TRADEPWD", traderSession.getTradePwd());
                // A local TradeApi is made per run and shadows the jqTradeApi field.
                TradeApi jqTradeApi = new TradeApi();
                result = jqTradeApi.queryFunds(map);

            } else if (AccountType.OTC == ATradeApp.accountType) {
                // OTC sends the account id as TRADERNO and the traderId field as TRADERID; JQ and
                // TZP put the account id in TRADERID.
                map.put("TRADERNO", traderSession.getAccountId());
                map.put("TRADEPWD", traderSession.getTradePwd());
                map.put("TRADERID", traderSession.traderId);
                OtcApi otcTradeApi = new OtcApi();
                result = otcTradeApi.queryFunds(map);

            } else if (AccountType.TZP == ATradeApp.accountType) {
                map.put("TRADERID", traderSession.getAccountId());
                map.put("TRADEPWD", traderSession.getTradePwd());
                // Fully qualified because the jq TradeApi is already imported under the same
                // simple name.
                com.quarilia.mit_atrade.trapattern.tzp.TradeApi tradeApi = new com.quarilia.mit_atrade.trapattern.tzp.TradeApi();
                result = tradeApi.queryFunds(map);
            }

            return result;
        }

        @Override
        protected final void onPostExecute(Object o) {
            // The raw AsyncTask type passes the result as Object, so it is cast back to the
            // response map.
            Map<String, Object> result = (Map<String, Object>) o;
            super.onPostExecute(result);
            // The whole response is logged as formatted JSON on every poll.
            AppLog.debug(TAG, JsonFormatter.format(result.toString(), "  "));
            boolean rc = CommonUtil.isStateSuccess(result);
            if (rc) {
                // Funds come back as a list of rows under DATAS; only the first row is used and
                // any others are ignored.
                ArrayList<Map<String, String>> datas = (ArrayList<Map<String, String>>) result.get("DATAS");
                // Cleared before rebuilding, so each poll replaces the rows instead of adding to
                // them; if DATAS is empty the list stays empty after notifyDataSetChanged.
                FundsDetailFragment.this.items.clear();
                // 绑定数据
                if (datas.size() > 0) {
                    Map<String, String> data = datas.get(0);
                    // 绑定数据
                    if (AccountType.JQ == ATradeApp.accountType) {
                        // i runs from 1 to 13 and each pass adds one item, so the JQ layout has 13
                        // rows in this order; the default case is never reached.
                        for (int i = 1; i < 14; i++) {
                            FundsItem data4Add = new FundsItem();
                            switch (i) {
                                case 1:
                                    data4Add.title = "交易商";
                                    data4Add.type = 3;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    // The first row shows the session's account id, not a value
                                    // from the response.
                                    data4Add.value = traderSession.getAccountId();
                                    break;
                                case 2:
                                    data4Add.title = "期初资金";// 期初资金
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    // formatValue shows an exact 0.00 as 0 and leaves every other
                                    // string as it is.
                                    data4Add.value = formatValue(data,
                                            "FISTMONEY");
                                    break;
                                case 3:
                                    data4Add.title = "当日入金";// 当日入金
                                    data4Add.type = 3;
                                    data4Add.sign = 1;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "DAYINMONEY");
                                    break;
                                case 4:
                                    data4Add.title = "当日出金";// 当日出金
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "DAYOUTMONEY");
                                    break;
                                case 5:
                                    data4Add.title = "交易手续费";// 交易手续费
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "TRADECOMM");
                                    break;
                                case 6:
                                    data4Add.title = "转让盈亏";// 转让盈亏
                                    data4Add.type = 3;
                                    // Sign and color follow a leading minus in ZRSR: '-12.50'
                                    // gives sign -1 and color 4, while '30.00' and '0.00' give
                                    // sign 1 and color 8. The value is shown raw, so 0.00 is not
                                    // shortened.
                                    data4Add.sign = data
                                            .get("ZRSR")
                                            .toString().startsWith("-") ? -1 : 1;
                                    data4Add.color = data
                                            .get("ZRSR")
                                            .toString().startsWith("-") ? 4 : 8;
                                    data4Add.value = data
                                            .get("ZRSR");
                                    break;
                                case 7:
                                    data4Add.title = "期末资金";// 期末资金
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "LASTMONEY");
                                    break;
                                case 8:
                                    data4Add.title = "交易保证金";// 交易保证金
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data, "DBAIL");
                                    break;
                                case 9:
                                    data4Add.title = "预扣保证金";// 预扣保证金
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data, "KBAIL");
                                    break;
                                case 10:
                                    data4Add.title = "预扣手续费";// 预扣手续费
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data, "YKCOMM");
                                    break;
                                case 11:
                                    data4Add.title = "订货盈亏";// 订货盈亏
                                    data4Add.type = 3;
                                    // DHYK is parsed with Float.valueOf: '-5.2' gives sign -1 and
                                    // color 4, while '0' or '7.1' gives sign 0 and color 8. Unlike
                                    // ZRSR, a positive value keeps sign 0.
                                    data4Add.sign = Float.valueOf(data
                                            .get("DHYK")) < 0 ? -1
                                            : 0;
                                    data4Add.color = Float.valueOf(data
                                            .get("DHYK")) < 0 ? 4
                                            : 8;
                                    data4Add.value = data
                                            .get("DHYK");
                                    break;
                                case 12:
                                    data4Add.title = "总可用资金";// 总可用资金
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    // AKY is shown raw, not through formatValue.
                                    data4Add.value = data.get("AKY");
                                    break;
                                case 13:
                                    data4Add.title = "总可出资金";// 总可出资金
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "ABLEOUTMONEY");
                                    break;
                                default:
                                    break;
                            }
                            items.add(data4Add);
                        }
                    } else if (AccountType.OTC == ATradeApp.accountType) {
                        // i runs from 1 to 16, so the OTC layout has 16 rows.
                        for (int i = 1; i < 17; i++) {
                            FundsItem data4Add = new FundsItem();
                            switch (i) {
                                case 1:
                                    data4Add.title = "账  户";
                                    data4Add.type = 3;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "ACCOUNT_ID");
                                    break;
                                case 2:
                                    data4Add.title = "期初权益";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "START_RIGHT");
                                    break;
                                case 3:
                                    data4Add.title = "当日入金";
                                    data4Add.type = 3;
                                    data4Add.sign = 1;
                                    // The OTC in-money, out-money and fee rows use color 3, where
                                    // the matching JQ rows use 2.
                                    data4Add.color = 3;
                                    data4Add.value = formatValue(data, "IN_MONEY");
                                    break;
                                case 4:
                                    data4Add.title = "当日出金";
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 3;
                                    data4Add.value = formatValue(data, "OUT_MONEY");
                                    break;
                                case 5:
                                    // Several OTC titles come from string resources rather than
                                    // literals, so they need context3 to be set.
                                    data4Add.title = context3.getResources()
                                            .getString(R.string.otc_sxf);
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 3;
                                    data4Add.value = formatValue(data, "TRADE_COMM");
                                    break;
                                case 6:
                                    data4Add.title = context3.getResources()
                                            .getString(R.string.otc_pcyk);
                                    data4Add.type = 3;
                                    // Sign and color are set only when FLAT_DIFF is numeric;
                                    // otherwise both keep the int default of 0. For example,
                                    // '15.2' gives 1 and 8, '0' gives 0 and 3, and '-3' gives -1
                                    // and 4.
                                    if (NumberUtil.isNumeric(data.get("FLAT_DIFF").toString())) {
                                        if (Double.valueOf(data.get("FLAT_DIFF")
                                                .toString()) > 0) {
                                            // 为正的时候
                                            data4Add.sign = 1;
                                            data4Add.color = 8;
                                        } else if (Double.valueOf(data
                                                .get("FLAT_DIFF").toString()) == 0) {
                                            // 为0的时候
                                            data4Add.sign = 0;
                                            data4Add.color = 3;
                                        } else {
                                            // 为负的时候
                                            data4Add.sign = -1;
                                            data4Add.color = 4;
                                        }
                                    }
                                    // The value is shown raw, whether or not it passed the numeric
                                    // check.
                                    data4Add.value = data.get("FLAT_DIFF");
                                    break;
                                case 7:
                                    data4Add.title = "差值";
                                    data4Add.type = 3;
                                    // Uses the same three-way rule as FLAT_DIFF, but the value
                                    // below goes through formatValue, so '0.00' is shown as '0'.
                                    if (NumberUtil.isNumeric(data.get("COUNT_DIFF").toString())) {
                                        if (Double.valueOf(data.get("COUNT_DIFF")
                                                .toString()) > 0) {
                                            // 为正的时候
                                            data4Add.sign = 1;
                                            data4Add.color = 8;
                                        } else if (Double.valueOf(data
                                                .get("COUNT_DIFF").toString()) == 0) {
                                            // 为0的时候
                                            data4Add.sign = 0;
                                            data4Add.color = 3;
                                        } else {
                                            // 为负的时候
                                            data4Add.sign = -1;
                                            data4Add.color = 4;
                                        }
                                    }
                                    data4Add.value = formatValue(data, "COUNT_DIFF");
                                    break;
                                case 8:
                                    data4Add.title = context3.getResources()
                                            .getString(R.string.otc_zydj);
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data, "TRADE_BAIL");
                                    break;
                                case 9:
                                    data4Add.title = context3.getResources()
                                            .getString(R.string.otc_djdj);
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "FREEZE_BAIL");
                                    break;
                                case 10:
                                    data4Add.title = context3.getResources()
                                            .getString(R.string.otc_djsxf);
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "FREEZE_COMM");
                                    break;
                                case 11:
                                    data4Add.title = "冻结资金";
                                    data4Add.type = 3;
                                    data4Add.sign = -1;
                                    data4Add.color = 2;
                                    // FREEZE_MONEY here and END_RIGHT below are shown raw; the
                                    // other OTC amounts go through formatValue.
                                    data4Add.value = data.get("FREEZE_MONEY");
                                    break;
                                case 12:
                                    data4Add.title = "当前权益";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = data.get("END_RIGHT");
                                    break;
                                case 13:
                                    // The risk rate is shown as returned, with the percent sign
                                    // only in the title.
                                    data4Add.title = "风险率(%)";
                                    data4Add.type = 3;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data, "FUND_RISK");
                                    break;
                                case 14:
                                    data4Add.title = context3.getResources()
                                            .getString(R.string.otc_sryqf);
                                    data4Add.type = 3;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data, "POST_COMM");
                                    break;
                                case 15:
                                    data4Add.title = context3.getResources()
                                            .getString(R.string.otc_kyzj);
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "ENABLE_MONEY");
                                    break;
                                case 16:
                                    data4Add.title = "可出资金";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "CANOUT_MONEY");
                                    break;
                                default:
                                    break;
                            }
                            items.add(data4Add);
                        }
                    } else if (AccountType.TZP == ATradeApp.accountType) {
                        // i runs from 1 to 10 for TZP; every TZP row uses type 2, sign 0 and color
                        // 2, so no value changes the styling.
                        for (int i = 1; i < 11; i++) {
                            FundsItem data4Add = new FundsItem();
                            switch (i) {
                                case 1:
                                    data4Add.title = "交易商";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    // As in JQ, the first row shows the session's account id.
                                    data4Add.value = traderSession.getAccountId();
                                    break;
                                case 2:
                                    data4Add.title = "昨日资金";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data, "YMONEY");
                                    break;
                                case 3:
                                    data4Add.title = "当日入金";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data, "INMONEY");
                                    break;
                                case 4:
                                    data4Add.title = "当日出金";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data, "OUTMONEY");
                                    break;
                                case 5:
                                    data4Add.title = "冻结资金";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "FREEZEDMONEY");
                                    break;
                                case 6:
                                    data4Add.title = "可用资金";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "ENABLEMONEY");
                                    break;
                                case 7:
                                    data4Add.title = "可出资金";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "ENABLEOUTMONEY");
                                    break;
                                case 8:
                                    data4Add.title = "资金余额";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "MONEYREMAIN");
                                    break;
                                case 9:
                                    data4Add.title = "最新市值";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "NEWMARKETVAL");
                                    break;
                                case 10:
                                    data4Add.title = "资产总值";
                                    data4Add.type = 2;
                                    data4Add.sign = 0;
                                    data4Add.color = 2;
                                    data4Add.value = formatValue(data,
                                            "ASSETSSUM");
                                    break;
                                default:
                                    break;
                            }
                            items.add(data4Add);
                        }
                    }

                }
                // Called whether DATAS had rows or not, so the list view always matches items
                // after a successful response.
                adapter.notifyDataSetChanged();
            } else {
                // 异常处理
                helper.handleResponse(null, context3, result, true);
            }
        }

        /**
         * 值为"0.00"时返回"0"，否则返回原值
         *
         * @param map
         * @param value
         * @return
         */
        private static String formatValue(Map<String, String> map, String value) {
            String temp;
            // Only the exact string 0.00 is shortened: '0.00' gives '0', while '0.0', '0.000' and
            // '12.00' come back unchanged. A missing key gives null, because map.get returns null
            // and "0.00".equals(null) is false.
            if ("0.00".equals(map.get(value))) {
                temp = "0";
            } else {
                temp = map.get(value);
            }
            return temp;
        }

    }

    @Override
    public void onResume() {
        super.onResume();
        // 刷新handler
        handler = new PollingHandler(this);
        Message msg = handler.obtainMessage(0);
        handler.sendMessage(msg);
    }

    @Override
    public void onPause() {
        super.onPause();
        if (handler != null) {
            // Removing pending message 0 stops further cycles while paused; nulling the handler
            // leaves onResume to start polling afresh.
            handler.removeMessages(0);
        }
        handler = null;
    }

}
