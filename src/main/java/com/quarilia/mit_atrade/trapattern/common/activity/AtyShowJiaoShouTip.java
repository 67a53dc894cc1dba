/*
 * Shows an agreement page from the server and, on confirm, signs it for the current trade account.
 * The OK button runs SubmitTask in the background, which sends the account ID and trade password
 * to TradeApi.signAgreement. Success enters the main screen; any other result goes to
 * helper.handleResponse. Cancel and back both log out and return to login.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Context;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.View;
import android.webkit.WebView;
import android.widget.Button;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.trapattern.common.bean.TradeAccount;
import com.quarilia.mit_atrade.trapattern.nfxg.TradeApi;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

public class AtyShowJiaoShouTip extends AtyBase implements View.OnClickListener
{
	private WebView webView;
	private Button okButton,cancelButton;
	
	private TradeAccount tradeAccount;//当前的交易账号
	
	private SubmitTask submitTask;//请求数据的异步任务

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_risk_note);
		
		submitTask = new SubmitTask();
		
		// Captured once at creation; SubmitTask reads this account later on its background thread.
		tradeAccount = ATradeApp.appData.getTradeAccount();
		
		webView = (WebView) findViewById(R.id.custom_view);
		okButton = (Button) findViewById(R.id.btn_ok);
		cancelButton = (Button) findViewById(R.id.btn_cancel);
		//初始化WebView参数
		webView.requestFocus();
		webView.setFocusable(true);
		webView.setFocusableInTouchMode(true);
		
		// The page is loaded from the current ATradeApp.serverUrl, so it follows any server change
		// made before this screen opens.
		webView.loadUrl(ATradeApp.serverUrl+"/xieyi/Agreement_jiaoshou.html");
		webView.setHorizontalScrollBarEnabled(false);
		webView.setVerticalScrollBarEnabled(false);
		
		okButton.setOnClickListener(this);
		cancelButton.setOnClickListener(this);
	}

	@Override
	protected void onResume() {
		super.onResume();
	}

	@Override
	public void onClick(View v)
	{
		int i = v.getId();
		if (i == R.id.btn_ok)
		{
			if(CommonUtil.isNetworkAvailable(this)){
				// An AsyncTask can be executed only once, so a finished task is replaced by a new
				// instance, and a tap while one is running only shows a toast.
				if(submitTask.getStatus() == AsyncTask.Status.PENDING)
    			{
    				submitTask.execute();
    			}else if(submitTask.getStatus() == AsyncTask.Status.RUNNING)
    			{
    				ToastUtil.showToast(this, "请稍后，正在请求...");
    			}else if(submitTask.getStatus() == AsyncTask.Status.FINISHED)
    			{
    				submitTask = new SubmitTask();
    				submitTask.execute();
    			}
			}else{
				ToastUtil.showToast(this, R.string.network_except);
			}
		} else if (i == R.id.btn_cancel) {
			onBackPressed();
		}
	}
	
	private final class SubmitTask extends AsyncTask<Object, Object, Object> {

		@Override
		protected final Object doInBackground(Object[] args) {
			Map<String, String> params = new HashMap<String, String>();
			// The request carries only these two keys, taken from the account captured in
			// onCreate.
			params.put("TRADERID", tradeAccount.getAccountId());
			params.put("TRADEPWD", tradeAccount.getTradePwd());
			TradeApi tradeApi = new TradeApi();
			return tradeApi.signAgreement(params);
		}

		@Override
		protected final void onPostExecute(Object result) {
			super.onPostExecute(result);
			// Assumes signAgreement returned a Map; the cast runs on the UI thread after the
			// background work.
			Map<String, Object> resultMap = (Map<String, Object>)result;
			if(CommonUtil.isStateSuccess(resultMap))
			{
				ATradeApp.enterMain(AtyShowJiaoShouTip.this);
			} else {
				helper.handleResponse(null, AtyShowJiaoShouTip.this, resultMap, true);
			}
		}

		@Override
		protected final void onPreExecute() {
			super.onPreExecute();
		}
	}
	
	@Override
	public void onBackPressed() {
		// Logs out the account of the current ATradeApp.accountType before leaving, so refusing
		// the agreement never leaves a session open.
		ATradeApp.appData.getAccount(ATradeApp.accountType).logout();
		
		ATradeApp.returnToLogin((Context) this);
	}
}
