/*
 * Shows the application terms page from the server in a WebView, with a back button that only
 * finishes the screen. onCreate builds the URL from ATradeApp.serverUrl and termsUrlPath, then
 * enables JavaScript, DOM storage, the database and the app cache, all under one directory in the
 * app's files folder. TermsWebViewClient shows a progress dialog while each page loads.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.sxjl.xsjy.fts.R;

/**
 * 申请书条款
 * */
public class AtySignUpTerms extends AtyBase implements View.OnClickListener{
	private ImageButton backButton;
	private TextView titleView;
	/**
	 * 网页浏览
	 */
	private WebView webView;
	
	/**
	 * A path appended to ATradeApp.serverUrl, so it must start with a slash.
	 */
	private String termsUrlPath = "/xieyi/Agreement_shouji.html";
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.xg_financial_apply_terms);
		
		/** 返回按钮 */
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);
		
		titleView = (TextView) findViewById(R.id.trade_tv_title);
		titleView.setText("申请书条款");
		
		/**Webview*/
		webView = (WebView) findViewById(R.id.show_news_webView);
		String tradeInfoUrl = ATradeApp.serverUrl + termsUrlPath;
		WebSettings webSettings = webView.getSettings();
		/**设置webview的布局方式,自适应*/
		webSettings.setLayoutAlgorithm(WebSettings.LayoutAlgorithm.SINGLE_COLUMN);
		/**使用JavaScript交互*/
		webSettings.setJavaScriptEnabled(true);
		webView.requestFocus();
		/**设置是否支持缩放*/
		webSettings.setSupportZoom(false);
		/**设置编码*/
		webSettings.setDefaultTextEncodingName("utf-8");
		/**webview的缓存机制*/
		webSettings.setCacheMode(WebSettings.LOAD_DEFAULT);
		webSettings.setDomStorageEnabled(true);
		/**启用数据库*/
		webSettings.setDatabaseEnabled(true);
		// The same directory is used for both the database and the app cache set below.
		String dir = this.getFilesDir().getAbsolutePath() + "/android/com.quarilia"; //设置缓存路径
		/**设置数据库路径*/
		webSettings.setDatabasePath(dir);
		/**设置应用缓存路径*/
		webSettings.setAppCachePath(dir);
		/**启用应用缓存*/
		webSettings.setAppCacheEnabled(true);
		webView.loadUrl(tradeInfoUrl);
		webView.setWebViewClient(new TermsWebViewClient(this));
	}

	@Override
	public void onClick(View v) {
		int viewId = v.getId();
		switch (viewId) {
		case R.id.trade_ibtn_back:
			// Finishes directly, without the logout that the risk notice screens do on back.
			finish();
			break;
		default:
			break;
		}
	}
	
}
