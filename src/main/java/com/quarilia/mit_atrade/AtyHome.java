/*
 * The home screen shows a banner pager, a grid of home menu entries and an announcement list that
 * pages through the news API. Banner and menu data are copied from ATradeApp's lists during view
 * setup; when no banners are cached, BannerLoadTask fetches them and writes them back to
 * ATradeApp.pictureList. AnnouncementLoadTask loads announcement pages: pageNumber is advanced
 * before a request and stepped back when a page yields nothing, fails or is not sent, so the
 * counter keeps pointing at the last page that loaded. An update check runs on the thread pool and
 * reports back through messageHandler, which opens the upgrade dialog.
 */
package com.quarilia.mit_atrade;

import android.annotation.SuppressLint;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.GridView;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarilia.mit_atrade.commons.base.adapter.BannerAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.thread.ThreadPoolManager;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.CustomDialog;
import com.quarilia.mit_atrade.news.NewsApi;
import com.quarilia.mit_atrade.news.adapter.AnnounceAdapter;
import com.quarilia.mit_atrade.news.adapter.MenuGridAdapter;
import com.quarilia.mit_atrade.third.autoscrollviewpager.AutoScrollViewPager;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 首页（JQ 模式底部菜单第 0 项）：轮播图（ATradeApp.pictureList）、菜单宫格（ATradeApp.menuList，
 * 点击见 HomeMenuClickListener）、可下拉刷新/上拉加载的公告列表，以及进入时的版本检查（消息 11003）。
 */
public class AtyHome extends AtyBaseMenu
{
    private static final String LOG_TAG = AppLog.makeTag(AtyHome.class);

    /** 公告每页条数 */
    private static final String PAGE_SIZE = "10";

    /** 版本检查结果（11003）由它交给 handleHomeMessage */
    Handler messageHandler;

    /** 当前交易模式的账户，菜单点击时重新读取 */
    TradeAccount sessionHelper;

    /** 公告列表的数据（列表控件的第 1 行是第 0 条） */
    ArrayList<Map<String, String>> announcements = new ArrayList<Map<String, String>>();

    /** 已加载到的公告页，0 表示还没有 */
    int pageNumber = 0;

    private AutoScrollViewPager bannerPager;
    private BannerAdapter bannerAdapter;
    /**
     * A private copy of ATradeApp.pictureList behind the adapter; BannerLoadTask refills it in
     * place so the adapter keeps the same list object.
     */
    private ArrayList<Map<String, String>> banners;
    private PullToRefreshListView announceListView;
    private AnnounceAdapter<Map<String, String>> announceAdapter;
    /**
     * The last announcement task, kept so loadAnnouncements can tell whether one is still running.
     */
    private AnnouncementLoadTask announcementTask;

    @Override
    public final int getLayoutId()
    {
        return R.layout.aty_home;
    }

    @Override
    public final int getMenuType()
    {
        return 0;
    }

    @Override
    protected final void initData()
    {
        // Both are ready before initViews, since AtyBaseMenu calls initData first.
        messageHandler = new HomeHandler(this);
        sessionHelper = ATradeApp.appData.getTradeAccount();
    }

    @Override
    protected final void initViews()
    {
        TextView titleView = (TextView) findViewById(R.id.txtTitle);
        titleView.setText(R.string.home);

        // 轮播图
        bannerPager = (AutoScrollViewPager) findViewById(R.id.home_banner_pager);
        // Copied, so later reassignment of ATradeApp.pictureList does not change the list behind
        // the adapter.
        banners = new ArrayList<Map<String, String>>(ATradeApp.pictureList);
        bannerAdapter = new BannerAdapter(this, banners);
        // 循环轮播要有图：BannerAdapter 在循环时按图的张数取模
        if (!banners.isEmpty())
        {
            bannerAdapter.enableLoop();
        }
        bannerPager.setAdapter(bannerAdapter);

        // 菜单宫格
        GridView menuGrid = (GridView) findViewById(R.id.home_menu_grid);
        // The grid gets its own copy of ATradeApp.menuList, taken once; later changes to the
        // static list do not reach it.
        menuGrid.setAdapter(new MenuGridAdapter<Map<String, String>>(this,
                new ArrayList<Map<String, String>>(ATradeApp.menuList)));
        menuGrid.setOnItemClickListener(new HomeMenuClickListener(this));

        // 公告列表
        announceListView = (PullToRefreshListView) findViewById(R.id.home_announce_list);
        announceAdapter = new AnnounceAdapter<Map<String, String>>(this, announcements);
        announceListView.setAdapter(announceAdapter);
        // BOTH allows pull-down refresh and pull-up loading on the same list.
        announceListView.setMode(PullToRefreshBase.Mode.BOTH);
        announceListView.setOnRefreshListener(new HomeRefreshListener(this));
        announceListView.setOnItemClickListener(new HomeItemClickListener(this));

        // 启动页没取到轮播图时在这里再取一次
        if (banners.isEmpty())
        {
            new BannerLoadTask().execute();
        }
        // Pre-increments, so the first request asks for page 1 as pageNumber goes from 0 to 1; the
        // failure paths step it back.
        loadAnnouncements(++pageNumber);
        // 检查新版本，结果为消息 11003
        ThreadPoolManager.getInstance().execute(new AppUpdateRequest(this));
    }

    @Override
    protected void onResume()
    {
        super.onResume();
        // Auto-scroll starts only with two or more banners.
        if (banners.size() > 1)
        {
            bannerPager.startAutoScroll();
        }
    }

    @Override
    protected void onPause()
    {
        // Stopped before the superclass pause so the pager does not keep turning pages while the
        // screen is hidden.
        bannerPager.stopAutoScroll();
        super.onPause();
    }

    /**
     * 清空公告，下一次加载从第 1 页开始
     */
    final void resetAnnouncements()
    {
        // A following loadAnnouncements(++pageNumber) then requests page 1; the list is emptied
        // before that page arrives.
        pageNumber = 0;
        announcements.clear();
        announceAdapter.notifyDataSetChanged();
    }

    /**
     * 加载第 page 页公告；上一次加载还没结束时不再启动
     */
    final void loadAnnouncements(int page)
    {
        // getStatus stays RUNNING from execute until onPostExecute has finished, so a second pull
        // during a request is dropped, not queued; a finished task lets a new one through.
        if (announcementTask != null && announcementTask.getStatus() == AsyncTask.Status.RUNNING)
        {
            AppLog.debug(LOG_TAG, "正在查询公告列表");
            // 这一页没有发出，页码退回
            pageNumber--;
            // Closes the pull indicator here, since no task will close it for this pull.
            announceListView.onRefreshComplete();
            return;
        }
        // An AsyncTask instance can execute only once, so each page needs a new one.
        announcementTask = new AnnouncementLoadTask();
        announcementTask.execute(String.valueOf(page));
    }

    /**
     * 处理消息：11003 为版本检查结果，UPDATEFLG 不为 A 时弹出升级提示，为 B 时可以稍后升级
     */
    @SuppressWarnings({"rawtypes", "unchecked"})
    final void handleHomeMessage(Message msg)
    {
        // Other message codes and missing payloads are ignored.
        if (msg.what != 11003 || msg.obj == null)
        {
            return;
        }
        Map result = (Map) msg.obj;
        // No UPDATEFLG or flag A means no dialog; any other value, e.g. B, shows it.
        if (MapUtil.isEmpty(result) || !MapUtil.hasValue(result, "UPDATEFLG")
                || "A".equals(result.get("UPDATEFLG").toString()))
        {
            return;
        }
        showUpdateDialog(result);
    }

    @SuppressLint("InflateParams")
    @SuppressWarnings("rawtypes")
    private void showUpdateDialog(Map updateInfo)
    {
        CustomDialog.Builder builder = new CustomDialog.Builder(this);
        View view = LayoutInflater.from(this).inflate(R.layout.soft_update, null);
        ((TextView) view.findViewById(R.id.txtCurrentVersionVal)).setText(getResources().getString(R.string.versionName));
        ((TextView) view.findViewById(R.id.txtNewVersionVal)).setText(String.valueOf(updateInfo.get("CURVER")));
        ((TextView) view.findViewById(R.id.txtReleaseDateVal)).setText(String.valueOf(updateInfo.get("RELEASEDATE")));
        ((TextView) view.findViewById(R.id.txtNewVersionFeatureVal)).setText(Html.fromHtml(
                CommonUtil.normalizeBrackets(CommonUtil.toHalfWidth(String.valueOf(updateInfo.get("UPDATELOG"))))));
        builder.setCustomView(view);
        builder.setTitle("更新提示");
        builder.setPositiveButton("立刻升级", new DownloadDialogListener(this, updateInfo));
        // With any other non-A flag the dialog has only the upgrade button.
        if ("B".equals(updateInfo.get("UPDATEFLG").toString()))
        {
            builder.setNegativeButton("稍后升级", new DismissDialogListener(this));
        }
        builder.create().show();
    }

    /**
     * 取一页公告（/app/announcement/list?，offset 为页码），只保留 status 为 2（已发布）的
     */
    final class AnnouncementLoadTask extends AsyncTask<Object, Object, Object>
    {
        /**
         * Written in doInBackground and read in onPostExecute; AsyncTask makes the background
         * write visible on the main thread.
         */
        private int page;

        @Override
        protected final Object doInBackground(Object... params)
        {
            // Arrives as a string because loadAnnouncements passes String.valueOf(page) through
            // execute.
            page = Integer.parseInt((String) params[0]);
            Map<String, Object> result = new HashMap<String, Object>();
            Map<String, String> data = new HashMap<String, String>();
            data.put("offset", String.valueOf(page));
            data.put("limit", PAGE_SIZE);
            try
            {
                // A failed request leaves result as the empty map, which onPostExecute handles
                // like a missing code.
                result = NewsApi.request("/app/announcement/list?", data);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object response)
        {
            Map<String, Object> result = (Map<String, Object>) response;
            try
            {
                // Only code "0" counts as success; a missing code goes to the failure branch and
                // steps pageNumber back.
                if (result.get("code") != null && "0".equals(result.get("code").toString()))
                {
                    List<Map<String, String>> list = null;
                    // The data value is a JSON string parsed again with fastjson; a missing data
                    // key throws here and the catch steps pageNumber back.
                    JSONObject data = JSON.parseObject(result.get("data").toString());
                    if (data != null && data.containsKey("items"))
                    {
                        list = JSON.parseObject(data.get("items").toString(), new HomeInfoTypeReference(this));
                    }
                    if (list != null && list.size() > 0)
                    {
                        // Page 1 replaces the list so a refresh shows no duplicates; because this
                        // runs only for a non-empty page, an empty refresh keeps the old items.
                        if (page == 1)
                        {
                            announcements.clear();
                        }
                        for (Map<String, String> item : list)
                        {
                            // Items with another status are dropped, so a page can add fewer than
                            // ten items, or none, and still count as loaded.
                            if ("2".equals(item.get("status")))
                            {
                                announcements.add(item);
                            }
                        }
                        announceAdapter.notifyDataSetChanged();
                    } else
                    {
                        // 没有更多了，页码退回
                        ToastUtil.showToast(AtyHome.this, page == 1 ? R.string.no_data : R.string.no_more_data);
                        // E.g. a request for page 3 that comes back empty sets pageNumber back to
                        // 2.
                        pageNumber--;
                    }
                } else
                {
                    pageNumber--;
                    helper.handleResponse(null, AtyHome.this, result, true);
                }
            } catch (Exception e)
            {
                e.printStackTrace();
                pageNumber--;
            } finally
            {
                // Runs on every path, including exceptions, so the pull indicator always closes.
                announceListView.onRefreshComplete();
            }
        }
    }

    /**
     * 取轮播图（/app/picture/list?，pcno=01），放进 ATradeApp.pictureList 并刷新轮播
     */
    final class BannerLoadTask extends AsyncTask<Object, Object, Object>
    {
        @Override
        protected final Object doInBackground(Object... params)
        {
            Map<String, Object> result = new HashMap<String, Object>();
            Map<String, String> data = new HashMap<String, String>();
            data.put("pcno", "01");
            try
            {
                result = NewsApi.request("/app/picture/list?", data);
            } catch (Exception e)
            {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object response)
        {
            Map<String, Object> result = (Map<String, Object>) response;
            try
            {
                if (result.get("code") != null && "0".equals(result.get("code").toString()))
                {
                    JSONObject data = JSON.parseObject(result.get("data").toString());
                    if (data != null && data.containsKey("items"))
                    {
                        List<Map<String, String>> list = JSON.parseObject(data.get("items").toString(),
                                new MapListTypeReference(this));
                        if (list != null && list.size() > 0)
                        {
                            // Replaces the static list, so screens created later start with these
                            // banners.
                            ATradeApp.pictureList = list;
                            banners.clear();
                            banners.addAll(list);
                            // The adapter gets the new size before looping is turned on; the list
                            // is known to be non-empty here.
                            bannerAdapter.setDataCount(banners.size());
                            bannerAdapter.enableLoop();
                            bannerAdapter.notifyDataSetChanged();
                            if (banners.size() > 1)
                            {
                                // As in onResume, auto-scroll needs at least two banners.
                                bannerPager.startAutoScroll();
                            }
                        }
                    }
                }
            } catch (Exception e)
            {
                e.printStackTrace();
            }
        }
    }
}
