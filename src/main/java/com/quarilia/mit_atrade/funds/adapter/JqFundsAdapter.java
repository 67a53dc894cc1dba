/*
 * Binds FundsItem rows with the same layout and holder caching as FundsListAdapter, but also
 * styles each row from the item's codes. type sets the title color, sign picks the direction icon,
 * and color sets the value color. A code not listed in a switch leaves that view as it is.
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
public final class JqFundsAdapter extends BaseListAdapter<FundsItem> {
	private Activity activity;

	public JqFundsAdapter(Activity context, ArrayList<FundsItem> arraylist) {
		super(context, arraylist);
		this.activity = context;
	}

	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder holder = null;
		View view = convertView;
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

		FundsItem fundsItem = items.get(position);
		TextView nameTv = holder.nameView;
		nameTv.setText(fundsItem.title);
		// type 2 gives a white title and 3 a light gray one; 1 and any other value make no color
		// change.
		switch (fundsItem.type) {
		case 2:
			nameTv.setTextColor(activity.getResources().getColor(R.color.white));
			break;
		case 3:
			nameTv.setTextColor(activity.getResources().getColor(
					R.color.light_gray));
			break;
		case 1:
		default:
			break;
		}
		ImageView directIv = holder.directionView;
		// sign 1 shows the add icon and -1 the reduce icon. 0 clears the image with a transparent
		// color, and any other value keeps the current image.
		switch (fundsItem.sign) {
		default:
			break;
		case 0:
			directIv.setImageResource(android.R.color.transparent);
			break;

		case 1:
			directIv.setImageResource(R.drawable.ic_add);
			break;

		case -1:
			directIv.setImageResource(R.drawable.ic_reduce);
			break;
		}
		TextView valueTv = holder.valueView;
		valueTv.setText(fundsItem.value);

		// Color codes 1, 2 and 3 all map to white, 8 to red and 4 to green; for example, an item
		// with color 4 shows its value in green. Other codes keep the current text color.
		switch (fundsItem.color) {
		default:
			break;

		case 1:
		case 2:
		case 3:
			valueTv.setTextColor(activity.getResources().getColor(R.color.white));
			break;

		case 8:
			valueTv.setTextColor(activity.getResources().getColor(R.color.red));
			break;

		case 4:
			valueTv.setTextColor(activity.getResources()
					.getColor(R.color.green));
			break;
		}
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
