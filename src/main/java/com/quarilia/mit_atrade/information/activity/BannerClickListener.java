package com.quarilia.mit_atrade.information.activity;

import android.content.Intent;
import android.view.View;

import java.util.Map;

/**
 * 点击资讯轮播图：打开该图对应文章的详情页（AtyInforDetails，按 ID 加载文章）。
 */
final class BannerClickListener implements View.OnClickListener {
	final ImagePagerAdapter adapter;
	/** 轮播页的原始位置（不是列表下标） */
	final int position;

	BannerClickListener(ImagePagerAdapter adapter, int position) {
		this.adapter = adapter;
		this.position = position;
	}

	@Override
	public void onClick(View v) {
		if (adapter.imageList == null || adapter.imageList.size() == 0) {
			return;
		}
		// Same index rule as ImagePagerAdapter.instantiateItem: position 4001 with 4 images is 1.
		Map<String, String> item = adapter.imageList.get(position % adapter.imageList.size());
		Intent intent = new Intent();
		intent.putExtra("ID", item.get("ID"));
		intent.putExtra("TYPE", item.get("TYPE"));
		intent.putExtra("TITLE", item.get("TITLE"));
		// The page view was built with the activity, so its context starts the detail screen.
		intent.setClass(v.getContext(), AtyInforDetails.class);
		v.getContext().startActivity(intent);
	}
}
