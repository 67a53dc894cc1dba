/*
 * Fills grid cells from item Maps with an icon and a title. The icon is loaded through ImageLoader
 * from ATradeApp.serverUrl joined with the item's pic_url, and the name text comes from title. A
 * null item, or one without pic_url, gets neither value bound.
 */
package com.quarilia.mit_atrade.news.adapter;

import android.app.Activity;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.image.loader.ImageLoader;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 菜单配置适配器
 * 
 */
public final class MenuGridAdapter<T> extends BaseListAdapter<T> {

	private ImageLoader imageLoader;
	private SparseArray<View> viewCache = new SparseArray<View>();

	public MenuGridAdapter(Activity context, ArrayList<T> list) {
		super(context, list);
		// One ImageLoader, created from the Activity, serves every cell's icon.
		imageLoader = new ImageLoader(context);
	}

	@Override
	public final View getView(int position, View convertView, ViewGroup parent) {
		ViewHolder viewHolder = null;
		if (viewCache.get(position) == null) {
			viewHolder = new ViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.home_channel_list_item, null);
			viewHolder.icon = (ImageView) convertView.findViewById(R.id.grid_view_img);
			// FIT_START scales the image keeping its aspect ratio and aligns it to the top-left of
			// the view.
			viewHolder.icon.setScaleType(ImageView.ScaleType.FIT_START);
			viewHolder.name = (TextView) convertView.findViewById(R.id.atype_name);
			convertView.setTag(viewHolder);
		} else {
			convertView = viewCache.get(position);
			viewHolder = (ViewHolder) convertView.getTag();
		}
		Map<String, Object> map = (Map<String, Object>) getItem(position);

		if (map != null && map.containsKey("pic_url")) {
			// The URL is plain string concatenation, so pic_url must be a path relative to
			// serverUrl.
			imageLoader.display(viewHolder.icon, ATradeApp.serverUrl + (String) map.get("pic_url"));
			AppLog.debug("homeImg:", ATradeApp.serverUrl + (String) map.get("pic_url"));
			viewHolder.name.setText((CharSequence) map.get("title"));
		}

		return convertView;
	}

	public final static class ViewHolder {
		ImageView icon;
		TextView name;
	}

}
