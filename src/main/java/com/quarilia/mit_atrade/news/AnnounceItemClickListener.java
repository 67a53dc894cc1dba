/*
 * Opens the announcement detail screen for a tapped row: the row's map from the owner's items list
 * is wrapped in a DetailHolder and passed as the serializable extra "detail" to
 * AtyAnnounceDetails.
 */
package com.quarilia.mit_atrade.news;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;

import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;

import java.util.Map;

final class AnnounceItemClickListener implements AdapterView.OnItemClickListener {
    final AtyAnnounce owner;

    AnnounceItemClickListener(final AtyAnnounce owner) {
        super();
        this.owner = owner;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Bundle bundle = new Bundle();
        DetailHolder holder = new DetailHolder();
        // position is one ahead of the index into items, so position 1 maps to items.get(0);
        // position 0 would give index -1.
        holder.setData(owner.items.get(position - 1));
        bundle.putSerializable("detail", holder);
        Intent intent = new Intent();
        intent.setClass(owner, AtyAnnounceDetails.class);
        intent.putExtras(bundle);
        owner.startActivity(intent);
    }
}
