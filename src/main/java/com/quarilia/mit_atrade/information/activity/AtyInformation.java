/*
 * News screen with three parts: a banner pager of images, a tab bar of categories and a
 * pull-to-refresh article list. initViews starts BannerTask and CategoryTask side by side. The
 * category result fills the tabs and then triggers the first ArticleListTask for the first
 * category. Tab selection, pull-down and pull-up go through TabSelectListener and RefreshListener,
 * which set the static paging fields and call loadArticleList. Once a banner list arrives,
 * BannerHandler advances the banner every 3 seconds, and onDestroy stops it.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.os.AsyncTask;
import android.os.Handler;
import android.os.Message;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.ListView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.AtyBaseMenu;
import com.quarilia.mit_atrade.adapter.ArticleAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.json.JsonFormatter;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.WidgetSlidingTabInfor;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshBase;
import com.quarilia.mit_atrade.third.pulltorefresh.PullToRefreshListView;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * <p>
 * 资讯页面
 * </p>
 */
public class AtyInformation extends AtyBaseMenu {
	private final static String TAG = AppLog.makeTag(AtyInformation.class);

	ViewPager bannerViewPager;
	private WidgetSlidingTabInfor tabBar;

	private ArticleAdapter informationService;
	private String[] categoryNames;
	private ProgressBar progressBar;
	private ImagePagerAdapter bannerAdapter;
	Activity activity;
	private BannerTask bannerTask;
	private CategoryTask categoryTask;
	ArticleListTask articleListTask;
	/**
	 * The four paging fields are static, so every instance shares them and they keep their values
	 * after the activity is destroyed. The listeners write them before each loadArticleList call.
	 */
	static String currentCategory = "";
	static String queryType = "";
	static String lastCreateTime = "";
	/**
	 * ArticleListTask clears articleList before appending only when this equals "0". Pull-up sets
	 * it to "" to ask for a NEXT page.
	 */
	static String startPos = "0";
	/**
	 * Backs listAdapter directly. The tasks change it only in onPostExecute, on the UI thread, and
	 * then notify the adapter.
	 */
	ArrayList<Map<String, String>> articleList = new ArrayList<Map<String, String>>();
	PullToRefreshListView listView;
	private BaseListAdapter<Map<String, String>> listAdapter;
	private ArrayList<Map<String, String>> bannerList = new ArrayList<Map<String, String>>();
	/**
	 * Null while auto-scroll is stopped; BannerHandler reads it to post its next message.
	 */
	Handler bannerHandler;

	@Override
	protected final void initViews() {
		this.informationService = new ArticleAdapter();
		activity = this;
		this.bannerTask = new BannerTask();
		this.categoryTask = new CategoryTask();
		this.articleListTask = new ArticleListTask();
		bannerViewPager = (ViewPager) findViewById(R.id.infor_viewpager);
		tabBar = (WidgetSlidingTabInfor) findViewById(R.id.infor_tab);
		listView = (PullToRefreshListView) findViewById(R.id.infor_ptf_listview);
		progressBar = (ProgressBar) findViewById(R.id.infor_progressbar);

		tabBar.setOnTabSelectListener(new TabSelectListener(this));

		// The adapter wraps articleList itself, so later additions appear after
		// notifyDataSetChanged.
		listAdapter = new InforListAdapter(activity, articleList);
		listView.getRefreshableView()
				.setAdapter(listAdapter);

		// BOTH enables the pull-down (reload) and pull-up (next page) callbacks in
		// RefreshListener.
		listView.setMode(PullToRefreshBase.Mode.BOTH);
		listView.setOnRefreshListener(new RefreshListener(this));
		listView.setOnItemClickListener(new ItemClickListener(this));

		if (!CommonUtil.isNetworkAvailable(activity)) {
			ToastUtil.showToast(AtyInformation.this, R.string.network_except);
		} else {
			// An AsyncTask can execute only once, so a finished task is replaced by a new
			// instance. A running task is left alone and the user is told to wait.
			if (this.bannerTask.getStatus() == AsyncTask.Status.PENDING) {
				this.bannerTask.execute();
			} else if (this.bannerTask.getStatus() == AsyncTask.Status.RUNNING) {
				ToastUtil.showToast(AtyInformation.this, "请稍后，正在请求...");
			} else if (this.bannerTask.getStatus() == AsyncTask.Status.FINISHED) {
				bannerTask = new BannerTask();
				bannerTask.execute();
			}
		}

		if (!CommonUtil.isNetworkAvailable(activity)) {
			ToastUtil.showToast(AtyInformation.this, R.string.network_except);
		} else {
			if (categoryTask.getStatus() == AsyncTask.Status.PENDING) {
				categoryTask.execute();
			} else if (categoryTask.getStatus() == AsyncTask.Status.RUNNING) {
				ToastUtil.showToast(AtyInformation.this, "请稍后，正在请求...");
			} else if (categoryTask.getStatus() == AsyncTask.Status.FINISHED) {
				categoryTask = new CategoryTask();
				categoryTask.execute();
			}
		}
	}

	/** 启动图片轮播 */
	public final void startBannerAutoScroll() {
		// BannerTask calls stopBannerAutoScroll before this, so the previous handler's pending
		// message is removed and only one loop runs.
		bannerHandler = new BannerHandler(this);
		Message message = bannerHandler.obtainMessage(0);
		// What code 0 is the only message used; the first step fires after 3000 ms.
		bannerHandler.sendMessageDelayed(message, 3000);
	}

	/** 停止图片轮播 */
	public final void stopBannerAutoScroll() {
		if (bannerHandler != null) {
			// Removing the pending what-0 message cancels the next step, which ends the loop.
			bannerHandler.removeMessages(0);
		}
		bannerHandler = null;
	}

	/** 请求资讯文章列表，网络不可用或请求进行中时提示用户 */
	void loadArticleList(String catalogue, String start, String type,
			String lastTime) {
		// The arguments become CATALOGUE, START_POS, QUERY_TYPE and LAST_TIME in ArticleListTask,
		// in that order. A request made while one is running is dropped, not queued.
		if (!CommonUtil.isNetworkAvailable(activity)) {
			ToastUtil.showToast(this, R.string.network_except);
		} else {
			if (articleListTask.getStatus() == AsyncTask.Status.PENDING) {
				articleListTask.execute(catalogue, start, type, lastTime);
			} else if (articleListTask.getStatus() == AsyncTask.Status.RUNNING) {
				ToastUtil.showToast(this, "请稍后，正在请求...");
			} else if (articleListTask.getStatus() == AsyncTask.Status.FINISHED) {
				articleListTask = new ArticleListTask();
				articleListTask.execute(catalogue, start, type, lastTime);
			}
		}
	}

	/**
	 * <p>
	 * 获取轮播图片列表信息的线程
	 * </p>
	 */
	private final class BannerTask extends AsyncTask<Object, String, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			Map<String, String> inputParams = new HashMap<String, String>();
			// TYPE "1" is the only parameter sent for the banner query.
			inputParams.put("TYPE", "1");
			return informationService
					.queryArticleDetail(inputParams);
		}

		@Override
		protected void onPostExecute(Object objResult) {
			Map<String, Object> resultMap = (Map<String, Object>) objResult;
			super.onPostExecute(objResult);

			AppLog.debug(TAG,
					JsonFormatter.format(resultMap.toString(), "  "));

			if (CommonUtil.isStateSuccess(resultMap)) {
				AppLog.debug(TAG, resultMap.toString());

				// Stops the current loop before the adapter is replaced, so exactly one handler
				// loop exists after the restart.
				stopBannerAutoScroll();

				bannerList.clear();
				bannerList.addAll((List<Map<String, String>>) resultMap
						.get("DATAS"));

				// A new adapter is built for each load, and its constructor registers it as the
				// pager's page-change listener.
				bannerAdapter = new ImagePagerAdapter(activity, bannerList, bannerViewPager);
				bannerViewPager.setAdapter(bannerAdapter);
				// With 3 images the start item is 3000, and 3000 % 3 = 0 shows the first image
				// with about 3000 pages to swipe back through. With one image getCount is 1.
				bannerViewPager.setCurrentItem(bannerList.size() * 1000); // 默认设置位置为一个从大约1000整倍数的页面

				startBannerAutoScroll();
			} else {
				// A failure that returns a non-empty map goes to the base helper. A null or empty
				// result gets a generic retry toast.
				if (null != resultMap && resultMap.size() > 0) {
					helper.handleResponse(null, activity,
							resultMap, true);
				} else {
					ToastUtil.showToast(AtyInformation.this, "请求发生了异常，请稍后重试！");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * <p>
	 * 获取资讯类别的线程
	 * </p>
	 */
	private final class CategoryTask extends
			android.os.AsyncTask<Object, String, Object> {

		@Override
		protected Object doInBackground(Object... params) {
			// Sent with no parameters.
			HashMap<String, String> inputParams = new HashMap<String, String>();
			return informationService
					.queryArticleList(inputParams);
		}

		@Override
		protected void onPostExecute(Object objResult) {
			Map<String, Object> resultMap = (Map<String, Object>) objResult;
			super.onPostExecute(objResult);

			AppLog.debug(TAG,
					JsonFormatter.format(resultMap.toString(), "  "));

			// Hidden before the result is checked, so it clears on success and on failure.
			progressBar.setVisibility(View.GONE);

			if (CommonUtil.isStateSuccess(resultMap)) {
				AppLog.debug(TAG, resultMap.toString());

				List<Map<String, String>> categories = (List<Map<String, String>>) resultMap
						.get("DATAS");
				// If DATAS is empty or missing, nothing further happens: the tabs stay unset and
				// no articles are requested.
				if (null != categories && categories.size() > 0) {
					categoryNames = new String[categories.size()];
					for (int i = 0; i < categories.size(); i++) {
						categoryNames[i] = categories.get(i).get("NAME");
					}

					tabBar.setTabTitles(categoryNames);
					// The initial article request is made here, after the tab titles are set. It
					// uses the first category and the current static paging values.
					currentCategory = categoryNames[0];
					loadArticleList(currentCategory, startPos, queryType,
							lastCreateTime);
				}
			} else {
				if (null != resultMap && resultMap.size() > 0) {
					helper.handleResponse(null, activity,
							resultMap, true);
				} else {
					ToastUtil.showToast(AtyInformation.this, "请求发生了异常，请稍后重试！");
				}
			}
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
		}
	}

	/**
	 * <p>
	 * 获取资讯文章列表的线程
	 * </p>
	 */
	private final class ArticleListTask extends
			android.os.AsyncTask<String, String, Object> {

		@Override
		protected Object doInBackground(String... params) {
			Map<String, String> inputParams = new HashMap<String, String>();
			// COUNT fixes the page size at 20 articles.
			inputParams.put("COUNT", "20");
			inputParams.put("CATALOGUE", params[0]);
			inputParams.put("START_POS", params[1]);
			inputParams.put("QUERY_TYPE", params[2]);
			inputParams.put("LAST_TIME", params[3]);
			return informationService
					.queryArticleCategory(inputParams);
		}

		@Override
		protected void onPostExecute(Object objResult) {
			Map<String, Object> resultMap = (Map<String, Object>) objResult;
			super.onPostExecute(objResult);

			AppLog.debug(TAG,
					JsonFormatter.format(resultMap.toString(), "  "));

			if (CommonUtil.isStateSuccess(resultMap)) {
				AppLog.debug(TAG, resultMap.toString());
				// Pull-down and tab selection set startPos to "0", so the new rows replace the
				// list. Pull-up sets it to "", so the rows are appended after the last one.
				if ("0".equals(startPos)) {
					articleList.clear();
				}
				ArrayList<Map<String, String>> list = (ArrayList<Map<String, String>>) resultMap
						.get("DATAS");
				articleList.addAll(list);
				listAdapter.notifyDataSetChanged(); 
			} else {
				if (null != resultMap && resultMap.size() > 0) {
					helper.handleResponse(null, activity,
							resultMap, true);
				} else {
					ToastUtil.showToast(AtyInformation.this, "请求发生了异常，请稍后重试！");
				}
			}
			// Runs on both success and failure, so the pull-to-refresh indicator is reset either
			// way.
			listView.onRefreshComplete();
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
		}
	}

	/**
	 * Written by BannerHandler: the pager's current item plus one.
	 */
	int bannerIndex = 0;

	@Override
	public final int getLayoutId() {
		return R.layout.mk_information;
	}

	@Override
	protected final void loadData() {
	}

	@Override
	public final int getMenuType() {
		return 2;
	}

	@Override
	protected final void initExtras() {
	}

	@Override
	protected void onDestroy() {
		// Cancels the pending banner step so the handler stops driving this activity's pager after
		// it is destroyed.
		stopBannerAutoScroll();
		super.onDestroy();
	}
}
