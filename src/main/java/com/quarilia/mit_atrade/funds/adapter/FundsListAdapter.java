/*
 * Binds FundsItem rows to a list, showing only each item's title and value, and hides the
 * direction icon. Each row view keeps a cached holder so that recycled rows are rebound without
 * new lookups.
 */
package com.quarilia.mit_atrade.funds.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.funds.FundsDetailFragment.FundsItem;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;

/**
 * 
 * 资金查询列表适配器
 * 
 */
public final class FundsListAdapter extends BaseListAdapter<FundsItem> {
	private Activity activity;

	public FundsListAdapter(Activity context, ArrayList<FundsItem> arraylist) {
		super(context, arraylist);
		this.activity = context;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
		// A row is inflated only when the list passes no recycled view, and the holder is stored
		// as its tag. Later binds read the tag and skip the findViewById calls.
		if (view == null) {
			holder = new ViewHolder();
			view = activity.getLayoutInflater().inflate(
					R.layout.jq_trade_funds_list_item, null);
			holder.nameView = (TextView) view
					.findViewById(R.id.jq_trade_funds_item_name);
			holder.directionView = (ImageView) view
					.findViewById(R.id.jq_trade_funds_item_direc);
			holder.valueView = (TextView) view
					.findViewById(R.id.jq_trade_funds_item_value);
			view.setTag(holder);
		} else {
			holder = (ViewHolder) view.getTag();
		}
		// Hidden on every bind, including recycled rows, so the icon never appears in this list.
		holder.directionView.setVisibility(View.GONE);
		// items is the list held by BaseListAdapter; position indexes it directly.
		FundsItem fundsItem = items.get(position);

		// 设置名称
		holder.nameView.setText(fundsItem.title);

		// 设置数值
		holder.valueView.setText(fundsItem.value);

		return view;

	}

	/** 组件缓存对象 */
	private final class ViewHolder {
		/** 项目名称 */
		TextView nameView;
		/** 方向图标 */
		ImageView directionView;
		/** 数值 */
		TextView valueView;

	}
}
