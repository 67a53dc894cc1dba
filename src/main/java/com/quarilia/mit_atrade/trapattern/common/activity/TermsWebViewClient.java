/*
 * Shows a "加载中" progress dialog on AtySignUpTerms when a page starts loading and dismisses it when
 * the page finishes. Each onPageStarted, including one for a redirect, calls show again, while
 * onPageFinished calls dismissProgress, which takes no reference to the dialog it closes.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarilia.mit_atrade.commons.util.ProgressDialogUtil;

/** WebViewClient继承类*/
final class TermsWebViewClient extends WebViewClient
{
	final AtySignUpTerms terms;
	TermsWebViewClient(AtySignUpTerms terms)
	{
		super();
		this.terms = terms;
	}

	/**
	 * 页面加载Page
	 */
	@Override
	public final void onPageStarted(WebView view, String url, Bitmap favicon) {
		super.onPageStarted(view, url, favicon);
		ProgressDialogUtil.showProgressWithStyle(terms, "加载中");
	}

	/**
	 * WebView加载完成
	 */
	@Override
	public final void onPageFinished(WebView view, String url)
	{
		super.onPageFinished(view, url);
		ProgressDialogUtil.dismissProgress();
	}
}
