/*
 * Opens AtyAnnounceDetails for a tapped list row by wrapping that row's announcement map in a
 * DetailHolder and passing it in the Intent extras under "detail".
 */
package com.quarilia.mit_atrade;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.news.AtyAnnounceDetails;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;

import java.util.Map;

/** 子项条目点击事件 */
final class HomeItemClickListener implements AdapterView.OnItemClickListener
{
    final AtyHome home;

    HomeItemClickListener(AtyHome home)
    {
        this.home = home;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onItemClick(AdapterView<?> parent, View container, final int position, long row)
    {
        Bundle args = new Bundle();
        DetailHolder holder = new DetailHolder();
        // position is shifted down by one before indexing announcements, so position 1 opens the
        // first entry and position 0 would index -1.
        holder.setData((Map) this.home.announcements.get(position - 1));
        args.putSerializable("detail", holder);
        Intent intent = new Intent();
        intent.setClass(this.home, AtyAnnounceDetails.class);
        intent.putExtras(args);
        this.home.startActivity(intent);
    }
}
