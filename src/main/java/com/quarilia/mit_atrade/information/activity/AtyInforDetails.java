/*
 * Shows one article in a WebView. initViews reads the article ID from the launching intent,
 * configures the WebView and loads the article page with that ID URI-encoded into the query
 * string. DetailWebViewClient shows the progressBar while a page loads and hides it when the page
 * finishes. BackClickListener finishes the activity.
 */
package com.quarilia.mit_atrade.information.activity;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.ProgressBar;

import com.quarilia.mit_atrade.AtyBaseMenu;
import com.sxjl.xsjy.fts.R;

/**
 * <p>
 * 资讯详情页面
 * </p>
 */
@SuppressLint("NewApi")
public class AtyInforDetails extends AtyBaseMenu {

	private ImageView backButton;
	private WebView webView;
	private String articleId;
	/**
	 * Package-visible so DetailWebViewClient can toggle it; it is assigned in initViews before the
	 * page load starts.
	 */
	ProgressBar progressBar;

	@Override
	protected final void initViews() {
		backButton = (ImageView) findViewById(R.id.infor_detail_img_back);
		progressBar = (ProgressBar) findViewById(R.id.infor_detail_progressbar);
		webView = (WebView) findViewById(R.id.infor_detail_webView);
		backButton.setOnClickListener(backClickListener);
		// ItemClickListener puts several extras, but ID is the only one read here.
		articleId = this.getIntent().getStringExtra("ID");
		WebSettings webSettings = webView.getSettings();
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		/**设置启用JS*/
		webSettings.setJavaScriptEnabled(true);
		/**设置是否支持缩放*/
		webSettings.setSupportZoom(false);
		/**设置默认编码方式*/
		webSettings.setDefaultTextEncodingName("utf-8");
		/**开启Dom storage API功能*/
		webSettings.setDomStorageEnabled(true);
		/**设置启用数据库*/
		webSettings.setDatabaseEnabled(true);
		webView.setWebViewClient(new DetailWebViewClient(this));
		webView.loadUrl("http://portal.example:81/app/CSP-Adapter/article_view?id="+Uri.encode(articleId));
	}

	/**
	 * Field initializers run at construction, before initViews, so this is already set when
	 * initViews registers it on the back button.
	 */
	View.OnClickListener backClickListener = new BackClickListener(this);

	@Override
	public final int getLayoutId() {
		return R.layout.infor_details;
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

}
