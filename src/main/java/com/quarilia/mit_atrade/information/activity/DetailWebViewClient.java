/*
 * Shows AtyInforDetails' progress bar when a page starts loading and hides it when the page
 * finishes. It reaches the bar through the activity's package-visible field.
 */
package com.quarilia.mit_atrade.information.activity;

import android.graphics.Bitmap;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class DetailWebViewClient extends WebViewClient {
	final AtyInforDetails detailActivity;

	DetailWebViewClient(AtyInforDetails detailActivity) {
		super();
		this.detailActivity = detailActivity;
	}

	@Override
	public void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		detailActivity.progressBar.setVisibility(View.VISIBLE);
	}

	@Override
	public void onPageFinished(WebView view, String url) {
		super.onPageFinished(view, url);
		detailActivity.progressBar.setVisibility(View.GONE);
	}
}
