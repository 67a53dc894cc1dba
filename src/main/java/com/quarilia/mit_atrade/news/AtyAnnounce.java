/*
 * Shows a paged list of announcements with pull-to-refresh in both directions. reload and the
 * refresh listener set the shared page counter and call loadPage, which runs at most one
 * AnnounceLoadTask at a time. The task fetches the page through NewsApi off the main thread and,
 * in onPostExecute, appends entries whose status is "2" to items and notifies the adapter. Page 1
 * replaces the list, and on an empty or failed response the counter is stepped back so the next
 * pull asks for the same page again. The progress dialog appears only for a load into an empty
 * list that is not being pulled.
 */
package com.quarilia.mit_atrade.news;

import android.os.AsyncTask;
import android.util.Log;
import android.widget.ListView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.ProgressDialogUtil;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.news.adapter.AnnounceAdapter;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 公告的首页
 */
public class AtyAnnounce extends AtyBaseMenu {

    private PullToRefreshListView listView;
    private AnnounceAdapter<Map<String, String>> adapter;

    /**
     * items is shared by reference with the adapter and read by the item click listener, so it is
     * changed in place; only initViews assigns it.
     */
    ArrayList<Map<String, String>> items;
    /**
     * Holds the number of the last requested page; callers increment it before each request and
     * the task decrements it when a request yields nothing.
     */
    int page = 0;

    PullToRefreshBase.OnRefreshListener2<ListView> refreshListener = new AnnounceRefreshListener(this);

    @Override
    protected final void initViews() {
        helper = new ResponseHandler();
        listView = (PullToRefreshListView) findViewById(R.id.listview_msg_list);
        items = new ArrayList<>();
        adapter = new AnnounceAdapter<>(this, items);
        listView.setAdapter(adapter);
        // BOTH enables pull-down and pull-up gestures, and refreshListener handles both.
        listView.setMode(PullToRefreshBase.Mode.BOTH);
        listView.setOnRefreshListener(refreshListener);
        listView.setOnItemClickListener(new AnnounceItemClickListener(this));
    }

    @Override
    protected final void reload() {
        page = 0;
        loadPage(++page);
    }

    @Override
    protected void onResume() {
        super.onResume();
    }

    /**
     * The parameter only goes into the request; onPostExecute reads the field page to decide
     * whether to clear the list.
     */
    final void loadPage(final int page) {
        if (loadTask == null) {
            loadTask = new AnnounceLoadTask();
        }
        // An AsyncTask can execute only once, so a finished task is replaced by a new one; while
        // one is running, the new request is dropped and only logged.
        if (loadTask.getStatus() == AsyncTask.Status.PENDING) {// 加载未执行
            loadTask.execute(new String[]{String.valueOf(page)});
        } else if (loadTask.getStatus() == AsyncTask.Status.RUNNING) {// 已经启动，不用重复启动
            AppLog.debug("AtyAnnounce", "正在查询资讯列表");
        } else if (loadTask.getStatus() == AsyncTask.Status.FINISHED) {
            // 创建任务
            loadTask = new AnnounceLoadTask();
            // 已经完成,可以再次启动
            loadTask.execute(new String[]{String.valueOf(page)});
        }
    }

    private AnnounceLoadTask loadTask;

    final class AnnounceLoadTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            // loadPage passes a String[] to execute, so this cast holds and param[0] is the page
            // number as text.
            final String[] param = (String[]) params;
            final Map<String, Object> result = this.fetchList(param);
            return result;
        }

        private Map<String, Object> fetchList(String... param) {
            Map<String, Object> result = new HashMap<>();
            NewsApi adapter = new NewsApi();
            Map<String, String> data = new HashMap<>();
            // The page number is sent as "offset" with a page size of 20 in "limit"; page 3 sends
            // offset=3, limit=20.
            data.put("offset", param[0]);// 页数
            data.put("limit", "20");// 每页20条数据
            try {
                NewsApi newsApi = new NewsApi();
                result = newsApi.request("/app/announcement/list?", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object response) {
            final Map<String, Object> responseData = (Map<String, Object>) response;
            // Mirrors the empty-list check in onPreExecute, which is the only case where the
            // dialog was shown.
            if (items.size() == 0) {
                ProgressDialogUtil.dismissProgress();
            }
            try {
                // Success needs a code of "0"; data is then a JSON string whose items field holds
                // the announcement array.
                if (responseData.containsKey("code")
                        && "0".equals(responseData.get("code").toString())) {
                    JSONObject oauth2AccessToken = JSON.parseObject(responseData.get("data")
                            .toString());
                    if (oauth2AccessToken.containsKey("items")) {
                        String newsString = oauth2AccessToken.get("items").toString();
                        List<Map<String, String>> newsList = JSON.parseObject(newsString,
                                new AnnounceListType(this));
                        if (newsList != null && newsList.size() > 0) {
                            Log.e("AtyAnnounce", "请求资讯列表数量：" + newsList.size());
                            // Page 1 is a fresh load, so old entries are cleared only once the new
                            // page has arrived with data.
                            if (page == 1) {
                                items.clear();
                            }
                            for (int i = 0; i < newsList.size(); i++) {
                                // Only entries whose status equals "2" are kept, so a page of 20
                                // can add fewer rows.
                                if ("2".equals(newsList.get(i).get("status"))) {
                                    items.add(newsList.get(i));
                                }
                            }
                            adapter.notifyDataSetChanged();
                        } else {
                            Log.e("AtyAnnounce", "请求资讯列表为空：" + responseData.toString());
                            if (page == 1) {
                                items.clear();
                                adapter.notifyDataSetChanged();
                                ToastUtil.showToast(AtyAnnounce.this, R.string.no_data);
                            } else {
                                ToastUtil.showToast(AtyAnnounce.this, R.string.no_more_data);
                            }
                            // 还原
                            page--;
                        }
                    }
                } else {
                    Log.e("AtyAnnounce", "请求资讯列表失败：" + responseData.toString());
                    if (page == 1) {
                        items.clear();
                        adapter.notifyDataSetChanged();
                    }
                    // Stepping page back makes the next pull-up request the same page again.
                    page--;
                    // Passes the failed response to the ResponseHandler created in initViews.
                    helper.handleResponse(null, AtyAnnounce.this, responseData, true);
                }
            } catch (Exception e) {
                e.printStackTrace();
                page--;
            } finally {
                // Runs in finally so the pull indicator is reset whether the response succeeded,
                // failed or threw.
                listView.onRefreshComplete();
            }
            super.onPostExecute(responseData);
        }

        @Override
        protected final void onPreExecute() {
            // A pull already shows the list's own indicator, so the dialog is only used for a
            // first load into an empty list.
            if (items.size() == 0 && !listView.isRefreshing()) {
                ProgressDialogUtil.showProgress(AtyAnnounce.this);
            }
        }
    }

    private static int requestCounter = 0;

    @Override
    public final void initData() {
    }

    @Override
    public final int getMenuType() {
        return 3;
    }

    /**
     * An empty body means the back key does not close this screen.
     */
    @Override
    public void onBackPressed() {
        // 不作任何操作
    }

    @Override
    public final int getLayoutId() {
        return R.layout.activity_announce;
    }
}
