/*
 * Shows the rows for a date range as a list. onCreateView sets the start and end texts to a week
 * ago and today, builds one date picker per text and attaches the adapter to dataList.
 * onActivityCreated then runs the first query. The date listeners write the texts and call
 * queryData, which starts an AsyncTask that sends the account id and both dates. On the main
 * thread the task replaces dataList with the returned rows. Pull gestures are turned off, so after
 * the first load only a picked date queries again.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.app.DatePickerDialog;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.SessionFragment;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.tzp.TradeApi;
import com.quarilia.mit_atrade.trapattern.tzp.adapter.DistributionAdapter;
import com.sxjl.xsjy.fts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class DistributionFragment extends SessionFragment {
    private static final String TAG = AppLog.makeTag(DistributionFragment.class);

    private TradeAccount accountService;
    private DistributionQueryTask queryTask;
    private View rootView;
    /**
     *分成情况页: 订单记录列表
     */
    private PullToRefreshListView listView;

    /**
     * 分成情况页: 适配器
     */
    private BaseListAdapter<Map<String,String>> adapter;

    /*
    * 日期控件
    * */
    boolean firstLoad = true;
    /**
     * The date listeners also parse the texts with this. The texts must keep this pattern, or
     * parsing fails and no query is sent.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    DatePickerDialog startDatePicker;
    DatePickerDialog endDatePicker;
    private DatePickerDialog.OnDateSetListener startListener = new DistributionStartDateListener(this);
    private DatePickerDialog.OnDateSetListener endListener = new DistributionEndDateListener(this);
    TextView startDateText;
    TextView endDateText;
    /**
     * onCreateView sets these from Calendar, where month is zero-based. The date listeners
     * overwrite them with a one-based month.
     */
    int year, month, day;


    /**
     * 分成情况
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();

    
    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used later by queryData's network check and by the error handler in onPostExecute.
        context = this.getActivity();
        accountService = ATradeApp.appData.getTradeAccount();

        // This first task stays PENDING until onActivityCreated runs it. An AsyncTask can run only
        // once, so queryData replaces it after it finishes.
        queryTask = new DistributionQueryTask();

    }



    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the date texts and the list the task uses already exist.
        queryData();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tzp_trade_distribution, container,false);

        startDateText = (TextView)rootView.findViewById(R.id.tzp_date_picker_tv_start);
        endDateText = (TextView)rootView.findViewById(R.id.tzp_date_picker_tv_end);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // 7*24*3600*1000 is 604,800,000 ms, seven days, which still fits in an int.
        startDateText.setText(dateFormat.format(new Date(new Date().getTime() - 7*24 * 3600 * 1000)));//默认为前一周
        endDateText.setText(dateFormat.format(new Date()));//当前日期
        // Both pickers open on today's date from the Calendar fields above, even though the start
        // text shows a week earlier.
        startDatePicker = new DatePickerDialog(getActivity(), startListener, year, month, day);
        endDatePicker = new DatePickerDialog(getActivity(), endListener, year, month, day);
        //点击事件
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Re-arms the listener so the next picked date can start one query.
                firstLoad = true;
                startDatePicker.show();
            }
        });
        endDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                firstLoad = true;
                endDatePicker.show();
            }
        });


        adapter = new DistributionAdapter(this.getActivity(), dataList);
        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_distribution_listview);
        listView.getRefreshableView().setAdapter(adapter);

        // Pull gestures are off, but onPostExecute still calls onRefreshComplete after each query.
        listView.setMode(PullToRefreshBase.Mode.DISABLED);
        return rootView;
    }

    /**
     * Queries only when the network is up. A PENDING task is the one made in onCreate. A RUNNING
     * task means this request is dropped with only a log line. A FINISHED task is replaced,
     * because an AsyncTask cannot run twice.
     */
    final void queryData() {
        // Load Data
        /**
         * 网络可用
         */
        if (CommonUtil.isNetworkAvailable(context)) {
            /**
             * 异步任务未运行的情况
             */
            if (queryTask.getStatus() == AsyncTask.Status.PENDING) {
                queryTask.execute();
            } else if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                AppLog.debug(TAG, "mGetHisOrderTask() is running");
            } else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
                queryTask = new DistributionQueryTask();
                queryTask.execute();
            }
        }
        /**
         * 网络不可用
         */
        else {
            // Nothing is sent and nothing retries later; another picked date must call this again.
            showMessage(R.string.network_except);
        }
    }



    @Override
    protected final void loadData() {

    }

    /**
     * Fetches the rows off the main thread; onPostExecute applies them to dataList on the main
     * thread.
     */
    private final class DistributionQueryTask extends AsyncTask<Object, Void, Map<String ,Object>> {

        @Override
        protected final Map<String, Object> doInBackground(Object... arg0) {
            Map<String, String> mAddMap = new HashMap<String, String>();
            mAddMap.put("TRADERID", accountService.getAccountId()); //交易员代码
            // Slashes are removed, so the yyyy/MM/dd text is sent as eight digits in yyyyMMdd
            // order.
            mAddMap.put("BDATE", startDateText.getText().toString().replace("/","")); //开始日期
            mAddMap.put("EDATE", endDateText.getText().toString().replace("/","")); //结束日期
            Map<String, Object> queryResult = new TradeApi().queryDistribution(mAddMap);
            return queryResult;
        }

        @Override
        protected final void onPostExecute(Map<String, Object> map) {
            super.onPostExecute(map);
            AppLog.debug(TAG, JsonFormatter.format(map.toString(), "  "));
            // Ends any refresh indicator before checking the result, so it stops on success and
            // failure alike.
            listView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(map)) {
                AppLog.debug(TAG, map.toString());
                // DATAS is cast to a list of string maps. The adapter was built on dataList, so
                // changing that list and calling notifyDataSetChanged redraws the rows.
                ArrayList<Map<String, String>> temList = (ArrayList<Map<String, String>>) map.get("DATAS");
                // An empty result clears the previous range's rows.
                if (temList.size() > 0) {
                    dataList.clear();
                    dataList.addAll(temList);
                    adapter.notifyDataSetChanged();
                } else {
                    dataList.clear();
                    adapter.notifyDataSetChanged();
                }
            } else {
                // On failure the rows already shown are kept and the map goes to the shared
                // response handler.
                helper.handleResponse(null, context, map, true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
