/*
 * Fills list rows from item Maps, showing four text fields taken from the keys pcname, title,
 * CONTENT and update_time. getView keeps one inflated row per position in viewCache and ignores
 * the convertView passed in. As a result, each position's View and NewsViewHolder are created once
 * and reused on later calls for that same position.
 */
package com.quarilia.mit_atrade.news.adapter;

import android.app.Activity;
import android.content.Context;
import android.util.SparseArray;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.base.log.AppLog;
import com.quarilia.mit_atrade.commons.util.map.MapUtil;
import com.quarilia.mit_atrade.commons.util.text.StringUtil;
import com.sxjl.xsjy.fts.R;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Locale;
import java.util.Map;

/**
 * 资讯适配器(公告等)
 * 
 * 
 */
public class AnnounceAdapter<T> extends BaseListAdapter<T> {
	private static final String TAG = AppLog.makeTag(AnnounceAdapter.class);

	private SparseArray<View> viewCache = new SparseArray<View>();

	private SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm", Locale.CHINA);

	public AnnounceAdapter(Context context, ArrayList<T> list) {
		super(context, list);
	}

	@Override
	public View getView(int position, View convertView, ViewGroup parent) {
		NewsViewHolder holder = null;
		// The first request for a position inflates the row, stores the holder in the row's tag
		// and caches the View; later requests take both back from the cache.
		if (viewCache.get(position) == null) {
			holder = new NewsViewHolder();
			convertView = ((Activity) context).getLayoutInflater().inflate(R.layout.tw_news_latest_list_item, null);

			holder.typeName = (TextView) convertView.findViewById(R.id.tv_type_name);
			holder.title = (TextView) convertView.findViewById(R.id.tv_title);
			holder.content = (TextView) convertView.findViewById(R.id.tv_content);
			holder.time = (TextView) convertView.findViewById(R.id.tv_time);

			convertView.setTag(holder);
			viewCache.put(position, convertView);
		} else {
			convertView = viewCache.get(position);
			holder = (NewsViewHolder) convertView.getTag();
		}

		// Rows are cached per position, so a missing field clears the text of that row's previous
		// binding.
		Map<String, Object> map = (Map<String, Object>) getItem(position);

		// Each field of a non-null item is either set or cleared. The summary falls back to a
		// fixed prompt text when CONTENT is missing, blank after trimming, or only "...".
		if (map != null) {
			// The category is shown in square brackets with every "|" removed, so "A|B" becomes
			// "[AB]".
			if (MapUtil.hasValue(map, "pcname"))
				holder.typeName.setText("[" + ((String) map.get("pcname")).replace("|", "") + "]");
			else
				holder.typeName.setText("");

			if (MapUtil.hasValue(map, "title"))
				holder.title.setText(((String) map.get("title")).trim());
			else
				holder.title.setText("");

			// 摘要非空
			if (MapUtil.hasValue(map, "CONTENT") && !"".equals(((String) map.get("CONTENT")).toString().trim())
					&& !"...".equals(((String) map.get("CONTENT")).toString().trim()))
				holder.content.setText(StringUtil.formatText((String) map.get("CONTENT")));
			else
				holder.content.setText("点击查看详情");

			// update_time is set through a CharSequence cast, so the map must hold it as text
			// rather than as a date or number.
			if (MapUtil.hasValue(map, "update_time"))
				holder.time.setText((CharSequence) map.get("update_time"));
			else
				holder.time.setText("");
		}

		return convertView;
	}

	/**
	 * Holds the four TextViews found in a row so rebinding skips findViewById; it is stored as the
	 * row's tag.
	 */
	private final static class NewsViewHolder {
		TextView typeName;// 类别
		TextView title;// 标题
		TextView content;// 内容(简要)
		TextView time;// 发表时间
	}

}
