/*
 * Pager adapter for the banner. It builds ImageViews on demand, and each one shows the SRC image
 * of the entry at position modulo the list size. A list of two or more images therefore acts as a
 * near-endless loop. The list is held by reference, so the caller's later changes apply here. The
 * constructor registers the adapter as the pager's page-change listener, whose callbacks do
 * nothing.
 */
package com.quarilia.mit_atrade.information.activity;

import android.app.Activity;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.image.loader.ImageLoader;

import java.util.List;
import java.util.Map;

public final class ImagePagerAdapter extends PagerAdapter implements ViewPager.OnPageChangeListener{
	
	private Activity activity;
	List<Map<String, String>> imageList;
	private ImageLoader imageLoader;
	private ViewPager viewPager;

	public ImagePagerAdapter(Activity activity, List<Map<String, String>> imageList,
			ViewPager viewPager) {
		this.activity = activity;
		// Held by reference; BannerTask passes its own bannerList.
		this.imageList = imageList;
		this.viewPager = viewPager;
		this.viewPager.setOnPageChangeListener(this);
		imageLoader = new ImageLoader(activity);
	}

	@Override
	public void notifyDataSetChanged() {
		super.notifyDataSetChanged();
	}

	/** 多于一张图片时返回极大值以实现循环轮播 */
	@Override
	public int getCount() {
		if (imageList.size() <= 1) {
			return imageList.size();
		} else {
			// Only two or more images take this branch.
			return Integer.MAX_VALUE;
		}
	}

	@Override
	public boolean isViewFromObject(View view, Object object) {
		return view == object;
	}

	@Override
	public void destroyItem(ViewGroup container, int position, Object object) {
		container.removeView((View) object);
	}

	@Override
	public Object instantiateItem(ViewGroup container, final int position) {
		if (imageList != null && imageList.size() > 0) {
			ImageView view = new ImageView(activity);
			// Maps the virtual position to a real entry: with 3 images, position 3001 gives index
			// 1.
			int pos = (position) % imageList.size();
			Map<String, String> entry = imageList.get(pos);
			String url = entry.get("SRC");
			imageLoader.display(view, url);
			view.setScaleType(ImageView.ScaleType.FIT_XY);		
			// The listener receives the virtual position, not the reduced index.
			view.setOnClickListener(new BannerClickListener(this, position));
			// The view is added and then returned because isViewFromObject matches a page view to
			// this returned object by identity.
			container.addView(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
			return view;
		}
		// With no images nothing is added. getCount is 0 in that case, so the pager asks for no
		// items.
		return container;
	}
	
	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int arg0) {
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}
}
