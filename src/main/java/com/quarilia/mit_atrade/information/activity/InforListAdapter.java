/*
 * Binds each article map to a row of R.layout.infor_item, showing its TITLE and TIME. Rows are
 * recycled: a new row is inflated only when the list passes no old view. The row's TextViews are
 * found once and cached in a ViewHolder stored as the view's tag.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

public final class InforListAdapter extends
		BaseListAdapter<Map<String, String>> {

	private static final class ViewHolder {
		TextView titleView;
		TextView timeView;
	}

	public InforListAdapter(Activity activity,
			ArrayList<Map<String, String>> items) {
		super(activity, items);
	}

	@Override
	public View getView(int position, View view, ViewGroup parent) {
		ViewHolder viewHolder = null;
		// 非空判断
		if (null == view) {
			viewHolder = new ViewHolder();
			// 布局加载成View
			LayoutInflater inflater = ((Activity) context).getLayoutInflater();
			// Inflated without a parent, so the row is not attached here; the ListView adds it.
			view = inflater.inflate(R.layout.infor_item, null);

			viewHolder.titleView = (TextView) view
					.findViewById(R.id.infor_item_tv_title);
			viewHolder.timeView = (TextView) view
					.findViewById(R.id.infor_item_tv_time);
			// 设置ViewHolder对象
			view.setTag(viewHolder);
		} else {
			// A recycled view carries the holder that was set when it was first inflated.
			viewHolder = (ViewHolder) view.getTag();
		}

		// 绑定数据
		Map<String, String> item = items.get(position);
		// A null item leaves the recycled row's previous text in place.
		if (item != null) {
			// A missing value clears the view's existing text.
			if (MapUtil.hasValue(item, "TITLE")) {
				viewHolder.titleView.setText(item.get("TITLE"));
			} else {
				viewHolder.titleView.setText("");
			}
			if (MapUtil.hasValue(item, "TIME")) {
				viewHolder.timeView.setText(item.get("TIME"));
			} else {
				viewHolder.timeView.setText("");
			}
		}

		return view;
	}
}
