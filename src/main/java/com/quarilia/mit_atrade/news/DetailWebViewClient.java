/*
 * Controls navigation in the announcement WebView: a progress dialog is shown on the owner
 * activity when a page starts and dismissed when it finishes, and each clicked link is either
 * handed to another app or loaded in the same view.
 */
package com.quarilia.mit_atrade.news;

import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.quarilia.mit_atrade.commons.util.ProgressDialogUtil;

final class DetailWebViewClient extends WebViewClient {
    final AtyAnnounceDetails owner;

    DetailWebViewClient(final AtyAnnounceDetails owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onPageStarted(WebView view, String url, Bitmap favicon) {
        super.onPageStarted(view, url, favicon);

        ProgressDialogUtil.showProgress(owner);
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        ProgressDialogUtil.dismissProgress();
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, String url) {
        System.out.println(url);
        // A newtab: link has its prefix cut and is handed to the system with ACTION_VIEW, so
        // newtab:X opens X; any other URL loads in this WebView. Returning true in both cases
        // means the WebView does not load the URL itself.
        if (url.startsWith("newtab:")) {
            Intent intent = new Intent(Intent.ACTION_VIEW);
            intent.setData(Uri.parse(url.substring("newtab:".length())));

            owner.startActivity(intent);
        }
        else {
            view.loadUrl(url);
        }
        return true;
    }
}
