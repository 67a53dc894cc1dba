/*
 * Loads the JQ account's funds with an AsyncTask and shows them in a SimpleAdapter whose backing
 * list, rows, is filled in place. onCreateView builds the list, marks the view as loaded and calls
 * loadData. loadData starts a FundsTask only while the fragment is visible and loaded and no
 * earlier task is still pending or running. The task runs the query in the background and, on
 * success, rebuilds rows as the account id followed by one row per FIELDS entry.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.SimpleAdapter;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.trapattern.TradeModeCheck;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.jq.TradeApi;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 交易子模块--账户. Shows the JQ account's funds (TradeApi.queryFunds, first DATAS row) as name /
 * value rows, queried again each time the tab is shown.
 */
public final class AccountFragment extends SessionFragment {

    /** Reply keys shown, with their names, in display order. */
    private static final String[][] FIELDS = {
            {"FISTMONEY", "期初资金"},
            {"DAYINMONEY", "当日入金"},
            {"DAYOUTMONEY", "当日出金"},
            {"TRADECOMM", "交易手续费"},
            {"ZRSR", "转让盈亏"},
            {"DHYK", "订货盈亏"},
            {"DBAIL", "交易保证金"},
            {"KBAIL", "预扣保证金"},
            {"YKCOMM", "预扣手续费"},
            {"LASTMONEY", "期末资金"},
            {"AKY", "可用资金"},
            {"ABLEOUTMONEY", "可出资金"},
    };

    private ProgressBar progressBar;
    private SimpleAdapter adapter;
    /**
     * This same list instance is handed to the SimpleAdapter, so it is cleared and refilled rather
     * than replaced.
     */
    private final List<Map<String, String>> rows = new ArrayList<Map<String, String>>();
    private FundsTask fundsTask;

    /**
     * Sets an empty argument Bundle, so getArguments returns non-null for this fragment.
     */
    public static AccountFragment newInstance() {
        AccountFragment fragment = new AccountFragment();
        fragment.setArguments(new Bundle());
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.xsjy_trade_account, container, false);
        ListView listView = (ListView) view.findViewById(R.id.xsjy_account_list);
        progressBar = (ProgressBar) view.findViewById(R.id.xsjy_account_progress);
        // NAME and VALUE are the keys that row() writes, mapped to the item's name and value text
        // views.
        adapter = new SimpleAdapter(context, rows, R.layout.xsjy_trade_account_item,
                new String[]{"NAME", "VALUE"},
                new int[]{R.id.xsjy_account_item_name, R.id.xsjy_account_item_value});
        listView.setAdapter(adapter);
        // Set before loadData so that its check can pass once progressBar and adapter, which the
        // task uses, exist.
        loaded = true;
        loadData();
        return view;
    }

    @Override
    protected void loadData() {
        if (visible && loaded) {
            // One query at a time; a finished task is replaced because an AsyncTask runs once.
            if (fundsTask == null || fundsTask.getStatus() == AsyncTask.Status.FINISHED) {
                progressBar.setVisibility(View.VISIBLE);
                fundsTask = new FundsTask();
                fundsTask.execute();
            }
        }
    }

    private final class FundsTask extends AsyncTask<Void, Void, Map<String, Object>> {
        /**
         * Read when the task is created on the main thread. The same account supplies the query's
         * id and password and the first displayed row.
         */
        private final TradeAccount account = ATradeApp.appData.getAccount(TradeModeCheck.AccountType.JQ);

        @Override
        protected Map<String, Object> doInBackground(Void... params) {
            Map<String, String> query = new HashMap<String, String>();
            query.put("TRADERID", account.getAccountId());
            query.put("TRADEPWD", account.getTradePwd());
            Map<String, Object> result = new HashMap<String, Object>();
            // An exception leaves result as the empty map, and a null reply is also replaced by
            // one, so onPostExecute always gets a non-null map.
            try {
                result = new TradeApi().queryFunds(query);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result == null ? new HashMap<String, Object>() : result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Map<String, Object> result) {
            // Hidden before any check, so the bar also goes away on failure and on an empty reply.
            progressBar.setVisibility(View.GONE);
            if (!CommonUtil.isStateSuccess(result)) {
                // A failed state is passed to helper.handleResponse, and the rows already shown
                // stay as they were.
                helper.handleResponse(null, context, result, true);
                return;
            }
            List<Map<String, String>> datas = (List<Map<String, String>>) result.get("DATAS");
            // With no DATAS rows, the previously shown rows are left untouched.
            if (datas == null || datas.isEmpty()) {
                return;
            }
            Map<String, String> funds = datas.get(0);
            // Rebuilt as 13 rows: the account id, then the 12 FIELDS entries in array order, each
            // value passed to NumberUtil.formatDecimal with 2.
            rows.clear();
            rows.add(row("交易账号", account.getAccountId()));
            for (String[] field : FIELDS) {
                rows.add(row(field[1], NumberUtil.formatDecimal(funds.get(field[0]), 2)));
            }
            // rows was changed in place, so the adapter has to be told to redraw.
            adapter.notifyDataSetChanged();
        }

        private Map<String, String> row(String name, String value) {
            Map<String, String> row = new HashMap<String, String>();
            row.put("NAME", name);
            row.put("VALUE", value);
            return row;
        }
    }
}
