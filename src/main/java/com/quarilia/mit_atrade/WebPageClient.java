/*
 * WebViewClient that keeps the AtyWebView it was built with; its page-start and page-finish
 * callbacks only hand off to the WebViewClient defaults and add no behavior of their own.
 */
package com.quarilia.mit_atrade;

import android.graphics.Bitmap;
import android.webkit.WebView;
import android.webkit.WebViewClient;

final class WebPageClient extends WebViewClient {

    final AtyWebView webView;

    WebPageClient(AtyWebView atyWebView){
        webView = atyWebView;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
    }
}
