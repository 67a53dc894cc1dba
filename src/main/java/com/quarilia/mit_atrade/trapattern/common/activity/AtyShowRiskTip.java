/*
 * Shows the risk notice page and records whether the user accepted it. The login data (remember
 * flag, account and protocol code) is read from the intent extras in onResume. OK stores
 * preference flags keyed by the account, then opens AtyShowJiaoShouTip when the protocol code is
 * "N", or enters the main screen otherwise. Back or cancel logs out and returns to login.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.sxjl.xsjy.fts.R;

/**
 * 风险提示
 */
public class AtyShowRiskTip extends AtyBase implements View.OnClickListener
{
	private WebView webView;
	private Button okButton,cancelButton;
	
	private boolean rememberAccount;
	private String account,protocolCode;
	
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risk_note);
		
		webView = (WebView) findViewById(R.id.custom_view);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		//初始化WebView参数
		webView.requestFocus();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		
		webView.loadUrl(ATradeApp.serverUrl+"/xieyi/Agreement_shouji.html"); // 风险提示
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
		if(getIntent()==null||getIntent().getExtras()==null){
			return;
		}
		// When the intent or its extras are missing, these fields keep their defaults: false and
		// null.
		rememberAccount = getIntent().getExtras().getBoolean("isRemeber");
		account = getIntent().getExtras().getString("account");
		protocolCode = getIntent().getExtras().getString("CSETPROTOCOL");
	}

	@Override
	public void onClick(View v) 
	{
		int i = v.getId();
		if (i == R.id.btn_ok) {
			
			// The account name itself is the preference key, and the remember choice is stored
			// under the account plus "FIRSTRISKFLAG".
			PreferenceStore.saveString(AtyShowRiskTip.this, account, "true");
			PreferenceStore.saveBoolean(AtyShowRiskTip.this, account+"FIRSTRISKFLAG", rememberAccount);
			
			// Only the exact code "N" routes to the second agreement, and this screen finishes so
			// back does not return to it; a null code enters the main screen.
			if("N".equals(protocolCode)){
				Intent intent = new Intent();
				intent.setClass(this, AtyShowJiaoShouTip.class);
				startActivity(intent);
				finish();
			}else{
				ATradeApp.enterMain(AtyShowRiskTip.this);
			}
			
		} else if (i == R.id.btn_cancel) {
			onBackPressed();
		}
	}
	
	@Override
	public void onBackPressed() {
		ATradeApp.appData.getAccount(ATradeApp.accountType).logout();

		// When the account was remembered, the stored flag is overwritten with false before
		// returning to login.
		if(rememberAccount){
			PreferenceStore.saveBoolean(this, account+"FIRSTRISKFLAG", false);
		}
		ATradeApp.returnToLogin((Context) this);
	}
}
