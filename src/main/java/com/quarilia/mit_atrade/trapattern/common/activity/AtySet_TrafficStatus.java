/*
 * Shows the bytes this app's UID has received, as a running total and as the amount since a
 * baseline stored under "TRAFFIC_STATUS". onResume reads TrafficStats and refreshes both labels,
 * creating or replacing the baseline when it is 0 or above the current counter. The reset button
 * deletes the baseline, so the next onResume stores a new one.
 */
package com.quarilia.mit_atrade.trapattern.common.activity;

import android.net.TrafficStats;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.activity.AtyBase;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.quarilia.mit_atrade.commons.util.prefs.PreferenceStore;
import com.sxjl.xsjy.fts.R;

import java.text.DecimalFormat;

public class AtySet_TrafficStatus extends AtyBase implements View.OnClickListener {
	
	private TextView currentTrafficView,historyTrafficView;
	private Button resetButton;
	private ImageButton backButton;
	private ImageButton setButton;
	private TextView titleView;
	
	DecimalFormat numberFormat = new DecimalFormat("#,##0.00");
	/** 当Activity第一次打开时调用 */
	@Override
	public void onCreate(Bundle savedInstanceState)
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.set_traffic_status);
		ATradeApp.getInstance().addActivity(this);

		/**
		 * 返回按钮
		 */
		backButton = (ImageButton) findViewById(R.id.trade_ibtn_back);
		backButton.setOnClickListener(this);
		
		/**
		 * 设置按钮
		 */
		setButton = (ImageButton) findViewById(R.id.trade_ibtn_set);
		setButton.setVisibility(View.GONE);
		
		/**
		 * 标题
		 */
		titleView = (TextView) findViewById(R.id.trade_tv_title);
		titleView.setText("流量统计");
		
		historyTrafficView =  (TextView)findViewById(R.id.tv_history_traffice);
		currentTrafficView =  (TextView)findViewById(R.id.tv_current_traffic);
		
		/**
		 * 重置
		 */
		resetButton = (Button) findViewById(R.id.btn_reset_traffic);
		resetButton.setOnClickListener(this);
	}
	/**
	 * 点击事件处理方法
	 */
	@Override
	public void onClick(View v)
	{
		int viewId = v.getId();
		switch (viewId)
		{
		
		case R.id.btn_reset_traffic:
			// After the key is removed, the next onResume reads 0, stores the current counter as
			// the new baseline and shows the full counter as current.
			PreferenceStore.remove(this, "TRAFFIC_STATUS");
			historyTrafficView.setText("0KB");
			currentTrafficView.setText("0KB");
			break;

		
		case R.id.trade_ibtn_back:// 返回按钮
			onBackPressed();
			break;
			
		default:
			break;
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		historyTrafficView.setText(formatTraffic(TrafficStats.getUidRxBytes(getApplicationInfo().uid)));
		// The baseline is used only when it is non-zero and not above the counter. For baseline
		// 5000 and counter 12000, current shows 7000 bytes, "6.84K". When the counter has fallen
		// below the baseline, the else branch resets the baseline.
		if(PreferenceStore.getLong(this, "TRAFFIC_STATUS", 0l) != 0
				&& TrafficStats.getUidRxBytes(getApplicationInfo().uid) >= PreferenceStore.getLong(this, "TRAFFIC_STATUS", 0l)){
		currentTrafficView.setText(formatTraffic((long) PriceMath.subtract(TrafficStats.getUidRxBytes(getApplicationInfo().uid), 
																	PreferenceStore.getLong(this, "TRAFFIC_STATUS"))));
		}else{
			currentTrafficView.setText(formatTraffic(TrafficStats.getUidRxBytes(getApplicationInfo().uid)));
			PreferenceStore.saveLong(this, "TRAFFIC_STATUS", TrafficStats.getUidRxBytes(getApplicationInfo().uid));
		}
	}
	
	/**
	 * Picks the unit by thresholds of 1024: 512 gives "512.00B" and 1536 gives "1.50K". Because of
	 * the "#.00" pattern, 0 is shown as ".00B".
	 */
	private static String formatTraffic(long source){
    	String result;
    	DecimalFormat format = new DecimalFormat("#.00");
    	if(source<1024){
    		result = format.format((double) source)+"B";
    	}else if(source<1024*1024){
    		result = format.format(source/1024d)+"K";
    	}else if(source<1024*1024*1024){
    		result = format.format(source/(1024d*1024))+"M";
    	}else{
    		result = format.format(source/(1024d*1024*1024))+"G";
    	}
    	return result;
    }
}
