/*
 * Runs the About Us screen and a dialog for entering, testing and applying a server address.
 * onCreate wires the views, and a tap on the icon goes to AboutUsVersionClickListener.
 * showServerDialog fills the IP and port fields from the stored address, or from
 * ATradeApp.serverUrl when none is stored. ServerCheckThread points the shared ATradeApp.serverUrl
 * at pendingServer for one server-time request, restores savedServer, and posts message 1001 to
 * serverCheckHandler. handleServerCheckMessage turns that message into a toast and, on success,
 * locks the fields. sessionFlag is reset to 0 in every lifecycle callback and on taps other than
 * back.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.os.SystemClock;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.adapter.CommonAdapter;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.ParamListStore;
import com.quarilia.mit_atrade.commons.util.ResponseHandler;
import com.quarilia.mit_atrade.commons.util.toast.ToastUtil;
import com.quarilia.mit_atrade.commons.widget.dialog.SimpleDialog;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

public class AtySet_AboutUs extends AtyBase implements View.OnClickListener{
	private ImageButton backButton;
	private ImageButton setButton;
	private TextView titleView;
	ParamListStore preferenceStore;
	
	/**
	 * Shared by all instances because it is static; this class only ever writes 0 to it.
	 */
	static int sessionFlag = 0;
	
	private ViewGroup aboutRootLayout;
	private ImageView aboutIcon;
	/**
	 * Static, so it holds the handler made in the most recent onCreate, and ServerCheckThread
	 * posts to that one.
	 */
	private static Handler serverCheckHandler;
	private ImageView marketLogo;	
	SimpleDialog serverDialog;
	String pendingServer, savedServer;
	EditText ipEdit, portEdit;
	Button testButton;
	ResponseHandler serverSettings;
	/**
	 * Start of the connection test, read against SystemClock.elapsedRealtime to report how long it
	 * took, so it must be set before ServerCheckThread starts.
	 */
	long startTime;
	
	static int resetSessionFlag() {
		sessionFlag = 0;
		return 0;
	}
	
	static void setServerUrl(String serverUrl) {
		ATradeApp.serverUrl = "http://"+serverUrl;
	}
	/** 当Activity第一次打开时调用 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_about_us);
		ATradeApp.getInstance().addActivity(this);
		preferenceStore = new ParamListStore(this);

		serverDialog = null;
		// Must be created before any ServerCheckThread runs, because the thread posts its result
		// through this handler.
		serverCheckHandler = new AboutUsHandler(this);
		serverSettings = new ResponseHandler();
		
		/**
		 * 市场中心Logo
		 */
		marketLogo = (ImageView) findViewById(R.id.imgMarket_logo);
		marketLogo.setVisibility(View.GONE);
		
		/**
		 * 返回按钮
		 */
		backButton = (ImageButton) findViewById(R.id.ibtnBack);
		backButton.setOnClickListener(this);
		
		/**
		 * 设置按钮
		 */
		setButton = (ImageButton) findViewById(R.id.ibtnSet);
		setButton.setVisibility(View.GONE);
		
		/**
		 * 标题
		 */
		titleView = (TextView) findViewById(R.id.txtTitle);
		titleView.setText(R.string.about_us);
		
		aboutRootLayout = (ViewGroup)findViewById(R.id.set_AboutUs_rlyt);
		aboutRootLayout.setOnClickListener(this);
		aboutIcon = (ImageView)findViewById(R.id.set_aboutus_icon);
		aboutIcon.setOnClickListener(new AboutUsVersionClickListener(this));
	}
	
	@Override
	public void onClick(View v) {
		switch (v.getId())
		{
		case R.id.ibtnBack:// 返回按钮
			onBackPressed();
			break;
		default:
			// Any tap other than back, including a tap on the root layout, clears sessionFlag.
			sessionFlag = 0;
			break;
		}
	}
	
	@Override
	protected void onResume() {
		super.onResume();
		sessionFlag = 0;
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		sessionFlag = 0;
	}
	
	@Override
	protected void onDestroy() {
		super.onDestroy();
		sessionFlag = 0;
	}
	
	/** 处理服务器连接测试的结果 */
	static void handleServerCheckMessage(AtySet_AboutUs activity, Message msg) {
		// Only message 1001, the one ServerCheckThread sends, is handled; any other what value is
		// ignored.
		if (msg.what == 1001) {
			if (msg.obj != null) {
				try {
					Map result = (Map) msg.obj;
					// A map with no state, such as the empty map the thread sends when the network
					// is down or the fetch throws, goes to the generic failure toast below.
					if (CommonUtil.hasState(result)) {
						if (CommonUtil.isStateSuccess(result)) {
							ToastUtil.showToast(activity, "连接成功！\n耗时"
									+ Math.abs(SystemClock.elapsedRealtime() - activity.startTime) + "毫秒");
							activity.testButton.setText("确定");
							// On success the button becomes the confirm button and the fields are
							// disabled so the tested address cannot change before it is confirmed.
							ATradeApp.serverUrl = activity.savedServer;
							activity.ipEdit.setEnabled(false);
							activity.portEdit.setEnabled(false);
							return;
						}
						AppLog.debug("Actiy_Set_AboutUs", "检测服务器连接状态发生失败" + result);
						ToastUtil.showToast(activity, "连接失败！");
						ATradeApp.serverUrl = activity.savedServer;
						return;
					}
					AppLog.debug("Actiy_Set_AboutUs", "检测服务器连接状态发生异常" + result);
					ToastUtil.showToast(activity, "连接失败！");
					return;
				} catch (Exception ex) {
					ex.printStackTrace();
					AppLog.debug("Actiy_Set_AboutUs", "检测服务器连接状态发生异常" + ex.getMessage());
					ToastUtil.showToast(activity, "连接失败！");
					return;
				}
			}
			AppLog.debug("Actiy_Set_AboutUs", "检测服务器连接状态发生异常");
			ToastUtil.showToast(activity, "连接失败！");
		}
	}
	
	/** 弹出服务器地址设置对话框 */
	static void showServerDialog(AtySet_AboutUs activity) {
		// Snapshot taken before anything can change serverUrl, so the thread and the result
		// handler can put it back.
		activity.savedServer = ATradeApp.serverUrl;
		SimpleDialog.Builder builder = new SimpleDialog.Builder(activity);
		View view = LayoutInflater.from(activity).inflate(R.layout.set_abouts_serverip, null);
		activity.ipEdit = (EditText) view.findViewById(R.id.edtServerIP);
		activity.portEdit = (EditText) view.findViewById(R.id.edtServerPort);
		activity.testButton = (Button) view.findViewById(R.id.btnServerOk);
		activity.testButton.setText("测试连接");
		activity.testButton.setOnClickListener(new TestConnectClickListener(activity));
		Button cancelButton = (Button) view.findViewById(R.id.btnServerCancel);
		cancelButton.setText("取消");
		cancelButton.setOnClickListener(new ServerCancelClickListener(activity));
		String server = activity.preferenceStore.get();
		// Falls back to the current URL in the same "Server=..." shape as a stored value, so the
		// parsing below handles both.
		if (server == null || server.equals("")) {
			server = "Server=" + ATradeApp.serverUrl;
		}
		try {
			if (server != null && !server.equals("")) {
				AppLog.debug("Actiy_Set_AboutUs", "strServer===============>" + server);
				// 从地址中截取IP和端口
				int hostStart = server.lastIndexOf("//");
				int portSeparator = server.lastIndexOf(":");
				// With no "//" the fields stay empty, but the dialog is still shown.
				if (hostStart != -1) {
					hostStart += 2;
					String ip = server.substring(hostStart, portSeparator);
					portSeparator++;
					String port = server.substring(portSeparator, server.length());
					AppLog.debug("Actiy_Set_AboutUs", "sIp==============>" + ip);
					activity.ipEdit.setText(ip);
					activity.portEdit.setText(port);
				}
			}
			builder.setCustomView(view);
			builder.setTitle("服务器网络");
			activity.serverDialog = builder.create();
			activity.serverDialog.show();
			return;
		} catch (Exception ex) {
			ex.printStackTrace();
			return;
		}
	}
	
	static void showToast(AtySet_AboutUs activity, String text) {
		ToastUtil.showToast(activity, text);
	}
	
	static boolean isNetworkAvailable(Context context) {
		return CommonUtil.isNetworkAvailable(context);
	}
	
	final class ServerCheckThread extends Thread {
		@Override
		public final void run() {
			// The message is obtained first so that every path, including a failed fetch, ends by
			// sending a result.
			Message message = serverCheckHandler.obtainMessage(1001);
			// Starts as an empty map, which is what gets sent when the network is down or
			// fetchServerTime throws.
			Map<String, Object> serverTime = new HashMap<String, Object>();
			if (CommonUtil.isNetworkAvailable(AtySet_AboutUs.this)) {
				// serverUrl is a shared static, so CommonAdapter is pointed at the candidate only
				// for this one request.
				AtySet_AboutUs.setServerUrl(pendingServer);
				CommonAdapter tradeApi = new CommonAdapter();
				try {
					serverTime = tradeApi.fetchServerTime();
				} catch (Exception ex) {
					ex.printStackTrace();
					AppLog.debug("Actiy_Set_AboutUs", "检测服务器连接状态发生异常 - 1" + ex.getMessage());
				}
			} else {
				AppLog.debug("Actiy_Set_AboutUs", getResources().getString(R.string.network_except));
			}
			// Restored before the result is sent, whatever the outcome, so other code never keeps
			// the untested address.
			ATradeApp.serverUrl = savedServer;
			message.obj = serverTime;
			message.sendToTarget();
		}
	}
	
}
