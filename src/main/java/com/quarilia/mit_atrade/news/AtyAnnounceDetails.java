/*
 * Shows one announcement: onResume takes the DetailHolder passed under "detail", reads its id and
 * starts a DetailLoadTask that requests the full announcement through NewsApi. On a code "0"
 * reply, onPostExecute fills the title and date views and renders the content HTML in a WebView,
 * rewriting relative upload image paths to absolute ones under the server URL. onCreate prepares
 * translucent system bars, the header with its back button and the WebView settings.
 * DetailWebViewClient shows a progress dialog while a page loads and routes link clicks.
 */
package com.quarilia.mit_atrade.news;

import android.annotation.SuppressLint;
import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.statusbar.tint.TintHelper;
import com.sxjl.xsjy.fts.R;

import java.text.SimpleDateFormat;
import java.util.HashMap;
import java.util.Map;

/**
 * 公告详情
 */
public class AtyAnnounceDetails extends AtyBase implements View.OnClickListener {

    private static final String TAG = AppLog.makeTag(AtyAnnounceDetails.class);

    private ImageButton backButton;
    private TextView barTitle;
    private TextView title;
    private TextView date;
    private WebView webView;
    private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd hh:mm:ss");

    private Map<String, String> detail;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    public void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_news_details);
        // From KitKat the status and navigation bars are made translucent and tinted; the two
        // class-name checks compare against getClass(), the runtime class, so they can only skip
        // the navigation flag for a subclass with one of those names.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            if (!"SaleAtyFragmentTransaction".equals(getClass().getSimpleName())
                    && !"AtyFragmentTransactionMore".equals(getClass().getSimpleName())) {
                getWindow().addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_NAVIGATION);
            }
            getWindow().addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            TintHelper tintManager = new TintHelper(this);
            tintManager.enableStatusBarTint();
            tintManager.enableNavigationBarTint();
            tintManager.applyTint();
            // On Lollipop and later the translucent status flag is cleared again and the layout is
            // drawn under a transparent status bar, using the fullscreen and stable layout flags
            // instead.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                Window window = getWindow();
                window.clearFlags(android.view.WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
                                | View.SYSTEM_UI_FLAG_LAYOUT_STABLE);
                window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
                window.setStatusBarColor(Color.TRANSPARENT);
            }
        }

        barTitle = (TextView) findViewById(R.id.trade_tv_title);
        title = (TextView) findViewById(R.id.tv_title);
        date = (TextView) findViewById(R.id.tv_date);

        barTitle.setText("公告详情");
        backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // Wide viewport with overview mode fits the page width to the screen, and the
        // single-column algorithm reflows the text to that width.
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
        settings.setJavaScriptEnabled(true);
        webView.requestFocus();
        settings.setSupportZoom(false);
        /* 设置默认的字符编码 */
        settings.setDefaultTextEncodingName("utf-8");
        settings.setCacheMode(WebSettings.LOAD_DEFAULT);
        settings.setDomStorageEnabled(true);
        settings.setDatabaseEnabled(true);
        settings.setAppCacheEnabled(true);

        webView.setWebViewClient(new DetailWebViewClient(this));
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Without extras there is no id to load, and the views stay empty.
        if (getIntent() == null || getIntent().getExtras() == null) {
            return;
        }
        // This runs on every resume, so returning to the screen requests the announcement again.
        detail = ((DetailHolder) getIntent().getExtras().get("detail"))
                .getData();
        DetailLoadTask loadTask = new DetailLoadTask();
        // Only the id of the list entry is sent; the title, date and content shown come from the
        // detail reply.
        loadTask.execute(new String[]{detail.get("id")});
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trade_ibtn_back) {
            onBackPressed();
        }
    }

    /**
     * 加载详情
     */
    private final class DetailLoadTask extends AsyncTask {
        @Override
        protected final Object doInBackground(Object[] params) {
            // onResume passes a String[] to execute, so this cast holds and param[0] is the
            // announcement id.
            final String[] param = (String[]) params;
            final Map<String, Object> result = this.fetchDetail(param);
            return result;
        }

        private Map<String, Object> fetchDetail(String... param) {
            Map<String, Object> result = new HashMap<>();
            NewsApi adapter = new NewsApi();
            Map<String, String> data = new HashMap<>();
            data.put("id", param[0]);
            try {
                NewsApi newsApi = new NewsApi();
                // NewsApi.request adds data=json and returns an empty map on a malformed reply;
                // any other exception is caught here and also leaves the empty map.
                result = newsApi.request("/app/announcement/view?", data);
            } catch (Exception e) {
                e.printStackTrace();
            }
            return result;
        }

        @SuppressWarnings("unchecked")
        @Override
        protected final void onPostExecute(Object response) {
            final Map<String, Object> responseData = (Map<String, Object>) response;
            try {
                // An empty map from a failed request has no code key and goes to the failure log.
                if (responseData.containsKey("code")
                        && "0".equals(responseData.get("code").toString())) {
                    JSONObject oauth2AccessToken = JSON.parseObject(responseData.get("data")
                            .toString());
                    title.setText(oauth2AccessToken.get("title").toString());
                    date.setText(oauth2AccessToken.get("updateTime").toString());

                    // The regex matches one literal backslash, so every backslash is removed; an
                    // escaped quote such as \' becomes '.
                    String source = oauth2AccessToken.get("content").toString().replaceAll("\\\\", "");
                    // The HTML is loaded with an empty base URL, so single-quoted image paths
                    // under /app/upload/ are made absolute: <img src='/app/upload/a.png' gets
                    // serverUrl inserted before /app/upload/a.png. Double-quoted paths are not
                    // matched.
                    source = source.replaceAll("<img src='/app/upload/", "<img src='" + ATradeApp.serverUrl + "/app/upload/");
                    webView.loadDataWithBaseURL("", source, "text/html", "UTF-8", "");
                } else {
                    Log.e(TAG, "请求资讯详情失败：" + responseData.toString());
                }
            } catch (Exception e) {
                // A missing title, updateTime or content field makes toString throw a
                // NullPointerException, which lands here and is logged with the response.
                Log.e(TAG, "解析资讯详情失败：" + responseData, e);
            }
            super.onPostExecute(responseData);
        }
    }
}
