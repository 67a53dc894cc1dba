/*
 * Click listener that SlideExpandableAdapter.getView sets on a row's toggle view; it keeps the
 * row's expandable view and position as they were when bound and passes both to the adapter's
 * toggle on every click.
 */
package com.quarilia.mit_atrade.third.slideexpandable;

import android.view.View;

/**
 * 可展开行的开关：点一下展开或收起该行的展开区。
 */
final class ToggleClickListener implements View.OnClickListener {

    final SlideExpandableAdapter adapter;
    final View expandable;
    final int position;

    ToggleClickListener(SlideExpandableAdapter adapter, View expandable, int position) {
        this.adapter = adapter;
        this.expandable = expandable;
        this.position = position;
    }

    @Override
    public void onClick(View v) {
        adapter.toggle(expandable, position);
    }
}
