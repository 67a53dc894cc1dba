/*
 * Shows a paged list for a date range, twenty rows per page. onCreateView sets the start and end
 * texts to a week ago and today, builds the two date pickers and enables pull gestures at both
 * ends. onActivityCreated runs the first query. queryData starts an AsyncTask that copies page and
 * loadingMore in onPreExecute, which runs inside execute before the background work. The result
 * replaces orderList on page one or appends to it on load-more, and page steps back whenever a
 * load-more request is not served.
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
import com.quarilia.mit_atrade.trapattern.tzp.adapter.HisOrderAdapter;
import com.sxjl.xsjy.fts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HisOrderFragment extends SessionFragment {
    private static final String TAG = AppLog.makeTag(HisOrderFragment.class);

    private TradeAccount accountService;
    private HisOrderQueryTask queryTask;
    private View rootView;
    /**
     * 历史委托页: 历史委托列表
     */
    private PullToRefreshListView listView;
    /**
     * 历史委托页: 适配器
     */
    private BaseListAdapter<Map<String, String>> adapter;

    /*
    * 日期控件
    * */
    boolean firstLoad = true;
    /**
     * Formats the default date texts; the task later strips the slashes to send each date as
     * yyyyMMdd.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    DatePickerDialog startDatePicker;
    DatePickerDialog endDatePicker;
    private DatePickerDialog.OnDateSetListener startListener = new StartDateSetListener(this);
    private DatePickerDialog.OnDateSetListener endListener = new EndDateSetListener(this);
    TextView startDateText;
    TextView endDateText;
    /**
     * onCreateView sets these from Calendar, so month is zero-based there.
     */
    int year, month, day;
    /**
     * 历史委托
     */
    private ArrayList<Map<String, String>> orderList = new ArrayList<Map<String, String>>();

    /**
     * 页
     */
    int page = 1;
    /**
     * 历史委托 上拉加载更多
     */
    boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used later by queryData's network check and by the error handler in onPostExecute.
        context = this.getActivity();
        accountService = ATradeApp.appData.getTradeAccount();

        // This task's taskPage and taskLoadingMore stay 0 and false until execute calls
        // onPreExecute.
        queryTask = new HisOrderQueryTask();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tzp_trade_his_order, container, false);

        startDateText = (TextView)rootView.findViewById(R.id.tzp_date_picker_tv_start);
        endDateText = (TextView)rootView.findViewById(R.id.tzp_date_picker_tv_end);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_his_order_listview);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // 7*24*3600*1000 is 604,800,000 ms, seven days, within int range.
        startDateText.setText(dateFormat.format(new Date(new Date().getTime() - 7*24 * 3600 * 1000)));//默认为前一周
        endDateText.setText(dateFormat.format(new Date()));//当前日期

        // Both pickers open on today's date, taken from the Calendar fields above.
        startDatePicker = new DatePickerDialog(getActivity(), startListener, year, month, day);
        endDatePicker = new DatePickerDialog(getActivity(), endListener, year, month, day);

        //点击事件
        startDateText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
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

        adapter = new HisOrderAdapter(this.getActivity(), orderList);
        listView.getRefreshableView().setAdapter(adapter);

        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new RefreshListener(this));


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Runs after onCreateView, so the date texts and the list the task uses exist.
        queryData();
    }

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
                // Only the task made in onCreate can be PENDING. execute calls onPreExecute first,
                // so taskPage is set before the RUNNING branch can read it.
                queryTask.execute();
            } else if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                // A request made during a running query is dropped; page and loadingMore go back to
                // the values the running query started with.
                page = queryTask.taskPage;
                // Example: if page was raised to 3 while a page-2 task runs, page returns to 2 and
                // the request is lost.
                loadingMore = queryTask.taskLoadingMore;
                AppLog.debug(TAG, "mGetHisOrderTask() is running");
            } else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
                // A finished AsyncTask cannot run again, so a fresh one is made; its onPreExecute
                // copies the current page and mode.
                queryTask = new HisOrderQueryTask();
                queryTask.execute();
            }
        }
        /**
         * 网络不可用
         */
        else {
            if (loadingMore) {
                // Steps page back for a load-more that never ran, so the same page is asked for
                // next time.
                page--;
            }
            // No task will stop the pull indicator in this branch, so it is stopped here.
            listView.onRefreshComplete();
            showMessage(R.string.network_except);
        }
    }



    @Override
    protected final void loadData() {

    }

    /**
     * 历史委托查询
     */
    private final class HisOrderQueryTask extends AsyncTask<Object, Void, Map<String, Object>> {
        /**
         * Copied from the fragment in onPreExecute; queryData's RUNNING branch reads them to
         * restore page and loadingMore.
         */
        private int taskPage;
        private boolean taskLoadingMore;

        @Override
        protected final Map<String, Object> doInBackground(Object... arg0) {
            /**
             * 历史订单查询
             */
            Map<String, String> mAddMap = new HashMap<String, String>();
            mAddMap.put("TRADERID", accountService.getAccountId()); //交易员代码
            mAddMap.put("BDATE", startDateText.getText().toString().replace("/","")); //开始日期
            // Slashes are removed, so the yyyy/MM/dd text is sent as eight digits.
            mAddMap.put("EDATE", endDateText.getText().toString().replace("/","")); //结束日期
            // Page size 20. PAGE is one-based and taken when the task starts, so it reflects the
            // listener's last change before that.
            mAddMap.put("ROWS", "20");
            mAddMap.put("PAGE", String.valueOf(taskPage));
            Map<String, Object> queryResult = new TradeApi().queryHisOrder(mAddMap);
            return queryResult;
        }

        @Override
        protected final void onPostExecute(Map<String, Object> map) {
            super.onPostExecute(map);
            AppLog.debug(TAG, JsonFormatter.format(map.toString(), "  "));
            // Stops the pull indicator before checking the result, so it ends on success and
            // failure alike.
            listView.onRefreshComplete();
            if (CommonUtil.isStateSuccess(map)) {
                AppLog.debug(TAG, map.toString());
                ArrayList<Map<String, String>> temList = (ArrayList<Map<String, String>>) map.get("DATAS");
                // This reads the fragment's loadingMore, which queryData restores to this task's
                // mode when a request is dropped. An empty extra page leaves the rows unchanged
                // and moves page back to the last page that had data, for example from 3 to 2.
                if (loadingMore && temList.size() <= 0) {
                    page--;
                    return;
                }
                // Page one replaces the rows; a later page is appended after those already shown.
                if (!loadingMore) {
                    orderList.clear();
                }
                orderList.addAll(temList);
                adapter.notifyDataSetChanged();
            } else {
                // A failed extra page is rolled back so it can be requested again.
                if (loadingMore) {
                    page--;
                }
                helper.handleResponse(null, context, map, true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
            // Runs on the main thread inside execute, before doInBackground, so these copies match
            // what queryData saw.
            taskPage = page;
            taskLoadingMore = loadingMore;
        }
    }
}
