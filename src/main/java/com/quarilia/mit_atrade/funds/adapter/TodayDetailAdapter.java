/*
 * Shows today's fund transfer records, each a string map keyed by field names such as COMPWATERID,
 * TRADETIME, TRADETYPE, CHANGEMONEY and CHECKSTATE. Rows appear in reverse list order, and each
 * field is set only when its key is present. The status text comes from showByWaterState, which
 * combines CHECKSTATE and WATERSTATE.
 */
package com.quarilia.mit_atrade.funds.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 当日资金流水列表适配器
 * 
 */
public final class TodayDetailAdapter extends
		BaseListAdapter<Map<String, String>> {
	private Activity activity;
	
	public TodayDetailAdapter(Activity context,
			ArrayList<Map<String, String>> arraylist) {
		super(context, arraylist);
		this.activity = context;
	}

	/** 组件缓存对象 */
	private final class ViewHolder {
		TextView compWaterIdView; // 内部流水号
		TextView tradeTimeView; // 记账时间
		TextView tradeTypeView; // 操作类型
		TextView changeMoneyView; // 转账金额
		TextView stateView; // 状态
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		if (view == null) {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(
					R.layout.trade_funds_today_detail_item, null);
			holder.compWaterIdView= (TextView) view
					.findViewById(R.id.trade_funds_today_tv_compwaterid);
			holder.tradeTimeView = (TextView) view
					.findViewById(R.id.trade_funds_today_tv_tradetime);
			holder.tradeTypeView= (TextView) view
					.findViewById(R.id.trade_funds_today_tv_tradetype);
			holder.changeMoneyView= (TextView) view
					.findViewById(R.id.trade_funds_today_tv_changemoney);
			holder.stateView= (TextView) view
					.findViewById(R.id.trade_funds_today_tv_state);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// With a null or empty list the row view is returned without binding any field.
		if (items != null && items.size() > 0) {
			// The index is reversed so the last record shows first: with 5 items, position 0 reads
			// index 4 and position 4 reads index 0.
			Map<String, String> fundsItem = items.get(items.size()-1-position);
			String value = "";

			// 内部流水号
			if (fundsItem.containsKey("COMPWATERID")) {
				holder.compWaterIdView.
						setText(fundsItem.get("COMPWATERID"));
			}

			// 记账时间
			if (fundsItem.containsKey("TRADETIME")) {
				// The time is set through CommonUtil with the light-gray style and the time
				// format.
				CommonUtil.applyTextStyle(holder.tradeTimeView,
						CommonUtil.TYPE_LIGHT_GRAY, fundsItem
								.get("TRADETIME"),
						CommonUtil.FORMAT_TIME);
			}
			
			// 操作类型
			if (fundsItem.containsKey("TRADETYPE")) {
				value = fundsItem.get("TRADETYPE");
				// Only "0" shows transfer out; every other TRADETYPE value, including an empty
				// string, shows transfer in.
				if (value.equals("0")) {
					holder.tradeTypeView.setText("转出");
				}else {
					holder.tradeTypeView.setText("转入");
				}
			}
			
			// 转账金额
			if (fundsItem.containsKey("CHANGEMONEY")) {
				holder.changeMoneyView.setText(fundsItem
						.get("CHANGEMONEY"));
			}
			
			// 状态
			if (fundsItem.containsKey("CHECKSTATE")) {
				// Only called when CHECKSTATE is present; the method checks the key again itself.
				holder.stateView
						.setText(showByWaterState(fundsItem));
			}
		}
		return view;

	}
	
	/**
	 * 状态描述
	 */
	private String showByWaterState(Map<String, String> map) {
		// Missing or null CHECKSTATE gives empty text. CHECKSTATE "1" defers to WATERSTATE, "3" or
		// "4" gives rejected, and any other value gives under review.
		String statusDesc = "";
		/** 处理业务状态 */
		if (!map.containsKey("CHECKSTATE") || map.get("CHECKSTATE") == null) {
			statusDesc = "";
		} else {
			if ("1".equals(map.get("CHECKSTATE"))) {
				if (!map.containsKey("WATERSTATE")
						|| map.get("WATERSTATE") == null) {
					statusDesc = "";
				} else {
					// WATERSTATE "0" is success, "1" doubtful, "2" failed, "3" reversed and "4"
					// record not found; other values leave the text empty. For example, CHECKSTATE
					// "1" with WATERSTATE "2" gives the failure text.
					if ("0".equals(map.get("WATERSTATE"))) {
						statusDesc = "成功";
					} else if ("1".equals(map.get("WATERSTATE"))) {
						statusDesc = "存疑";
					} else if ("2".equals(map.get("WATERSTATE"))) {
						statusDesc = "失败";
					} else if ("3".equals(map.get("WATERSTATE"))) {
						statusDesc = "已冲正";
					} else if ("4".equals(map.get("WATERSTATE"))) {
						statusDesc = "流水不存在";
					}
				}
			} else if ("3".equals(map.get("CHECKSTATE"))
					|| "4".equals(map.get("CHECKSTATE"))) {
				statusDesc = "已否决";
			} else {
				// Reached for any CHECKSTATE other than "1", "3" or "4", for example "0" or "2".
				statusDesc = "审核中";
			}
		}
		return statusDesc;
	}
}
