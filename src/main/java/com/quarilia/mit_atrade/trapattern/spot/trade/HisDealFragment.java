/*
 * Shows a paged list for a date range, twenty rows per page. onCreateView sets the start and end
 * texts to a week ago and today, builds the two date pickers and enables pull gestures at both
 * ends. onActivityCreated runs the first query. The date and refresh listeners set page and
 * loadingMore, then call queryData, which starts an AsyncTask holding the page and mode current
 * when it was built. On the main thread the result replaces the list on page one or appends to it
 * on load-more, and page steps back whenever a load-more request is not served.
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
import com.quarilia.mit_atrade.trapattern.tzp.adapter.HisDealAdapter;
import com.sxjl.xsjy.fts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.Locale;
import java.util.Map;

public class HisDealFragment extends SessionFragment {
    private static final String TAG = AppLog.makeTag(HisDealFragment.class);

    private TradeAccount accountService;
    private HisDealQueryTask queryTask;
    private View rootView;
    /**
     * 历史成交页: 历史成交列表
     */
    private PullToRefreshListView listView;
    /**
     * 历史成交页: 适配器
     */
    private BaseListAdapter<Map<String, String>> adapter;

    /*
    * 日期控件
    * */
    boolean firstLoad = true;
    /**
     * The date listeners parse the texts with this, so the texts must keep this pattern or no
     * query is sent.
     */
    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy/MM/dd", Locale.CHINA);
    DatePickerDialog startDatePicker;
    DatePickerDialog endDatePicker;
    private DatePickerDialog.OnDateSetListener startListener = new HisDealStartDateListener(this);
    private DatePickerDialog.OnDateSetListener endListener = new HisDealEndDateListener(this);
    TextView startDateText;
    TextView endDateText;
    /**
     * onCreateView sets these with a zero-based month; the date listeners set them with a
     * one-based month.
     */
    int year, month, day;

    /**
     * 历史成交
     */
    private ArrayList<Map<String, String>> dataList = new ArrayList<Map<String, String>>();


    /**
     * 页
     */
    int page = 1;
    /**
     * 历史成交 上拉加载更多
     */
    boolean loadingMore = false;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Used later by queryData's network check and by the error handler in onPostExecute.
        context = this.getActivity();
        accountService = ATradeApp.appData.getTradeAccount();

        // This first task captures page 1 and replace mode as it is built; onActivityCreated runs
        // it through queryData.
        queryTask = new HisDealQueryTask();

    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.tzp_trade_his_deal, container, false);

        startDateText = (TextView)rootView.findViewById(R.id.tzp_date_picker_tv_start);
        endDateText = (TextView)rootView.findViewById(R.id.tzp_date_picker_tv_end);

        listView = (PullToRefreshListView) rootView.findViewById(R.id.tzp_his_deal_listview);
        Calendar c = Calendar.getInstance();
        year = c.get(Calendar.YEAR);
        month = c.get(Calendar.MONTH);
        day = c.get(Calendar.DAY_OF_MONTH);
        // 7*24*3600*1000 is 604,800,000 ms, seven days, within int range.
        startDateText.setText(dateFormat.format(new Date(new Date().getTime() - 7*24 * 3600 * 1000)));//默认为前一周
        endDateText.setText(dateFormat.format(new Date()));//当前日期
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

        adapter = new HisDealAdapter(this.getActivity(), dataList);
        listView.getRefreshableView().setAdapter(adapter);
        
        // Both ends pull. HisDealRefreshListener sets page and loadingMore before each call to
        // queryData.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(new HisDealRefreshListener(this));


        return rootView;
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
        // Runs after onCreateView, so the date texts and the list the task uses exist.
        queryData();
    }

    /**
    *@Description 加载数据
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
                // Only the task made in onCreate can be PENDING here, because each replacement
                // task is executed as soon as it is built.
                queryTask.execute();
            } else if (queryTask.getStatus() == AsyncTask.Status.RUNNING) {
                // The request is not queued. Page and loadingMore, already changed by the refresh
                // listener, go back to the values of the running task.
                page = queryTask.taskPage;
                // Example: a page-2 task is running and a pull-up raises page to 3. These lines
                // put page back to 2 and restore append mode, and the request is lost.
                loadingMore = queryTask.taskLoadingMore;
                AppLog.debug(TAG, "mGetHisDealTask() is running");
            } else if (queryTask.getStatus() == AsyncTask.Status.FINISHED) {
                // An AsyncTask runs once, so a new one is built here; it captures the page and
                // mode set just before this call.
                queryTask = new HisDealQueryTask();
                queryTask.execute();
            }
        }
        /**
         * 网络不可用
         */
        else {
            if (loadingMore) {
                // Undoes the pull-up increment, so the next pull-up asks for the same page again.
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
     * 异步任务: 历史成交查询
     */
    private final class HisDealQueryTask extends AsyncTask<Object, Void, Map<String, Object>> {
        // Page and mode in effect when this task was created.
        private final int taskPage = page;
        private final boolean taskLoadingMore = loadingMore;

        @Override
        protected final Map<String, Object> doInBackground(Object... arg0) {
            Map<String, String> mAddMap = new HashMap<String, String>();
            mAddMap.put("TRADERID", accountService.getAccountId()); //交易员代码
            mAddMap.put("BDATE", startDateText.getText().toString().replace("/","")); //开始日期
            // Slashes are removed, so the yyyy/MM/dd text is sent as eight digits.
            mAddMap.put("EDATE", endDateText.getText().toString().replace("/","")); //结束日期
            // Page size 20. PAGE is one-based and is the page this task was created for, so a
            // request dropped while it runs does not change it.
            mAddMap.put("ROWS", "20");
            mAddMap.put("PAGE", String.valueOf(taskPage));
            Map<String, Object> queryResult = new TradeApi().queryHisDeal(mAddMap);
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
                // mode when a request is dropped. An empty extra page leaves the rows unchanged:
                // with page 2 shown, a pull-up asks for page 3, gets no rows, and page returns to
                // 2.
                if (loadingMore && temList.size() <= 0) {
                    page--;
                    return;
                }
                // Page one replaces the rows; a later page is appended after the rows already
                // shown.
                if (!loadingMore) {
                    dataList.clear();
                }
                dataList.addAll(temList);
                adapter.notifyDataSetChanged();
            } else {
                // A failed extra page is rolled back so the next pull-up requests it again.
                if (loadingMore) {
                    page--;
                }
                helper.handleResponse(null, context, map, true);
            }
        }

        @Override
        protected final void onPreExecute() {
            super.onPreExecute();
        }
    }
}
