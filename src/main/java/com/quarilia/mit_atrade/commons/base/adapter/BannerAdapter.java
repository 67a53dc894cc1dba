/*
 * Pager adapter that shows banner images from a list of maps, reading each one's pic_url key. By
 * default the page count is the list size. After enableLoop the count is Integer.MAX_VALUE, and
 * toRealPosition folds the page index back into the list using dataCount. getView reuses a
 * FitImageView through a ViewHolder tag and hands it, with the resolved URL, to imageLoader.
 */
package com.quarilia.mit_atrade.commons.base.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.quarilia.mit_atrade.ATradeApp;
import com.quarilia.mit_atrade.commons.widget.FitImageView;
import com.quarilia.mit_atrade.third.autoscrollviewpager.AutoScrollPagerAdapter;
import com.quarilia.mit_atrade.third.autoscrollviewpager.AutoScrollUtils;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

public final class BannerAdapter extends AutoScrollPagerAdapter {
    private Context context;
    private int dataCount;
    private boolean loop;
    private com.c.a.a_2 imageLoader;

    public BannerAdapter(Context context, ArrayList<Map<String, String>> items) {
        this.context = context;
        this.imageLoader = new com.c.a.a_2(context);
        this.items = items;
        this.dataCount = AutoScrollUtils.getSize(items);
        this.loop = false;
    }

    private static final class ViewHolder {
        FitImageView image;
    }

    private ArrayList<Map<String, String>> items;

    @Override
    public final int getCount() {
        // In loop mode the count is Integer.MAX_VALUE, so in practice there is no last page.
        if (loop)
            return 2147483647; // no limit
        else
            return items.size() == 0 ? 0 : items.size();
    }

    /**
     * Replaces the count taken from AutoScrollUtils.getSize. In loop mode it is the modulus that
     * toRealPosition uses.
     */
    public final void setDataCount(int dataCount) {
        this.dataCount = dataCount;
    }

    private int toRealPosition(int position) {
        // Loop mode wraps by dataCount: with 3 items, position 7 maps to 1. Without loop the index
        // passes through unchanged, and 0 or a negative index gives 0.
        if (position > 0) {
            position = loop ? position % dataCount : position;
        } else {
            position = 0;
        }
        return position;
    }

    @Override
    public final View getView(int position, View convertView) {
        ViewHolder holder;
        // With an empty list nothing is built, and convertView comes back as it was passed, which
        // may be null.
        if (items.size() > 0) {
            if (convertView == null) {
                holder = new ViewHolder();
                convertView = new FitImageView(context);
                holder.image = (FitImageView) convertView;
                holder.image.setLayoutParams(new ViewGroup.LayoutParams(
                        ViewGroup.LayoutParams.MATCH_PARENT,
                        ViewGroup.LayoutParams.MATCH_PARENT));
                holder.image.setScaleType(ImageView.ScaleType.FIT_XY);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }
            imageLoader.a(context.getResources().getDrawable(R.drawable.banner1));
            // Absolute http or https URLs are used as they are. Anything else, such as /img/a.png,
            // gets ATradeApp.serverUrl prefixed. Each item needs a pic_url entry, or contains
            // throws NullPointerException.
            if(items.get(toRealPosition(position)).get("pic_url").contains("http://")
                    || items.get(toRealPosition(position)).get("pic_url").contains("https://")){
                imageLoader.a(holder.image,items.get(toRealPosition(position)).get("pic_url"));
            }else{
                imageLoader.a(holder.image, ATradeApp.serverUrl+items.get(toRealPosition(position)).get("pic_url"));
            }
            holder.image.setOnClickListener(new BannerClickListener(this));
        }
        return convertView;
    }

    public final BannerAdapter enableLoop() {
        loop = true;
        return this;
    }
}
