/*
 * Base PagerAdapter in which each page's key object is its own View. instantiateItem asks the
 * subclass for a view, offering one that destroyItem removed earlier, and adds it to the
 * container; destroyItem takes the view out again and pools it. A pooled view can come back for
 * any position, so getView must reset all of its content.
 */
package com.quarilia.mit_atrade.third.autoscrollviewpager;

import android.support.v4.view.PagerAdapter;
import android.view.View;
import android.view.ViewGroup;

import java.util.ArrayList;
import java.util.List;

/**
 * 轮播页的 adapter 基类：子类只写 getCount() 和 getView()。翻过去被移除的页视图留着，
 * 下次作为 convertView 交给 getView() 复用。
 */
public abstract class AutoScrollPagerAdapter extends PagerAdapter {

    /** 移除后可复用的页视图 */
    private final List<View> recycledViews = new ArrayList<View>();

    /**
     * 取第 position 页的视图；convertView 为可复用的旧视图，可为 null。
     */
    public abstract View getView(int position, View convertView);

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // Takes the most recently pooled view, so getView sees null only while nothing has been
        // destroyed yet or every pooled view is in use.
        View convertView = recycledViews.isEmpty() ? null : recycledViews.remove(recycledViews.size() - 1);
        View view = getView(position, convertView);
        container.addView(view);
        return view;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        View view = (View) object;
        container.removeView(view);
        recycledViews.add(view);
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        // Holds because instantiateItem returns the added view itself as the key object.
        return view == object;
    }
}
