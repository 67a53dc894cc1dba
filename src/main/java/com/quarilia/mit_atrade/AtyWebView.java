/*
 * Opens the bank deposit or withdrawal page for the current account in a WebView. The title and
 * page follow the "id" extra: "cj" selects withdrawal, and any other value, null included, selects
 * deposit. Back first walks the WebView history and only then closes the screen.
 */
package com.quarilia.mit_atrade;

import android.annotation.SuppressLint;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.sxjl.xsjy.fts.R;

/**
 * 网银出入金页面：银行 "024" 的入金、出金在银行的网页上办理。
 * extra "id" 为 "rj"（入金）或 "cj"（出金），页面为 {serverUrl}/bankpay/{id}.html，
 * 带上当前账户的交易账号 TRADERID 和银行编号 BANKID。
 */
public class AtyWebView extends AtyBase implements View.OnClickListener {

    private static final String TAG = AppLog.makeTag(AtyWebView.class);

    private WebView webView;

    @SuppressLint("SetJavaScriptEnabled")
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_web_view);

        String id = getIntent().getStringExtra("id");
        TextView titleView = (TextView) findViewById(R.id.trade_tv_title);
        titleView.setText("cj".equals(id) ? "出金" : "入金");
        ImageButton backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
        backButton.setOnClickListener(this);

        webView = (WebView) findViewById(R.id.webView);
        WebSettings settings = webView.getSettings();
        // JavaScript and DOM storage are turned on for the bank pages.
        settings.setJavaScriptEnabled(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("utf-8");
        settings.setSupportZoom(false);
        webView.setWebViewClient(new WebPageClient(this));

        TradeAccount account = ATradeApp.appData.getTradeAccount();
        // Null account and bank ids become empty parameters, and Uri.encode escapes the values;
        // e.g. a null bank id ends the URL with BANKID=.
        String url = ATradeApp.serverUrl + "/bankpay/" + ("cj".equals(id) ? "cj" : "rj") + ".html"
                + "?TRADERID=" + Uri.encode(account.getAccountId() == null ? "" : account.getAccountId())
                + "&BANKID=" + Uri.encode(account.getBankId() == null ? "" : account.getBankId());
        AppLog.debug(TAG, "网银出入金页面：" + url);
        webView.loadUrl(url);
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.trade_ibtn_back) {
            // The title-bar button closes the screen at once, without walking the web history as
            // onBackPressed does.
            finish();
        }
    }

    @Override
    public void onBackPressed() {
        // Pages opened inside the bank site are left one at a time before the screen closes.
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        } else {
            super.onBackPressed();
        }
    }
}
