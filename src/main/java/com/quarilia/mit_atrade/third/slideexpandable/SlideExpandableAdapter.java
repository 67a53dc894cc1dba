/*
 * Decorates another ListAdapter: every call except getView is forwarded unchanged, and getView
 * adds expand behaviour to rows that contain both the toggle view and the expandable view. The
 * expand state lives in openPosition and openView. getView restores that state onto recycled row
 * views and binds a ToggleClickListener holding the row's expandable view and position. That
 * listener calls toggle, which changes the state.
 */
package com.quarilia.mit_atrade.third.slideexpandable;

import android.database.DataSetObserver;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListAdapter;
import android.widget.WrapperListAdapter;

import com.sxjl.xsjy.fts.R;

/**
 * 可展开列表的 adapter 包装：被包装的 adapter 的每行里，id 为 expandable_toggle_button 的视图是开关，
 * id 为 expandable 的视图是展开区（初始隐藏）。点开关展开或收起该行的展开区；同一时间只展开一行，
 * 展开另一行时先收起前一行。
 */
public class SlideExpandableAdapter implements WrapperListAdapter {

    /**
     * Source of every row view and all data; this wrapper adds no rows of its own.
     */
    private final ListAdapter wrapped;
    /** 展开着的行，-1 表示没有 */
    int openPosition = -1;
    /** 展开着的那一行的展开区 */
    View openView;

    public SlideExpandableAdapter(ListAdapter wrapped) {
        this.wrapped = wrapped;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The wrapped adapter may hand back the recycled convertView, so the expandable view found
        // below can be one that used to show another row.
        View view = wrapped.getView(position, convertView, parent);
        View toggle = view.findViewById(R.id.expandable_toggle_button);
        View expandable = view.findViewById(R.id.expandable);
        // Rows lacking either view are returned exactly as the wrapped adapter built them.
        if (toggle != null && expandable != null) {
            // 复用的行视图要按本行的展开状态重新设置
            boolean open = position == openPosition;
            expandable.setVisibility(open ? View.VISIBLE : View.GONE);
            if (open) {
                openView = expandable;
            } else if (openView == expandable) {
                openView = null;
            }
            // A new listener is bound on each call because a recycled toggle would otherwise keep
            // an older row's position.
            toggle.setOnClickListener(new ToggleClickListener(this, expandable, position));
        }
        return view;
    }

    /** 展开或收起 position 行的展开区 */
    final void toggle(View expandable, int position) {
        if (position == openPosition) {
            expandable.setVisibility(View.GONE);
            openPosition = -1;
            openView = null;
            return;
        }
        // If row 2 is open and row 5 is clicked, row 2's area is hidden first, then openPosition
        // becomes 5 and openView becomes row 5's area.
        if (openView != null) {
            openView.setVisibility(View.GONE);
        }
        expandable.setVisibility(View.VISIBLE);
        openPosition = position;
        openView = expandable;
    }

    @Override
    public ListAdapter getWrappedAdapter() {
        return wrapped;
    }

    @Override
    public boolean areAllItemsEnabled() {
        return wrapped.areAllItemsEnabled();
    }

    @Override
    public boolean isEnabled(int position) {
        return wrapped.isEnabled(position);
    }

    @Override
    public void registerDataSetObserver(DataSetObserver observer) {
        wrapped.registerDataSetObserver(observer);
    }

    @Override
    public void unregisterDataSetObserver(DataSetObserver observer) {
        wrapped.unregisterDataSetObserver(observer);
    }

    @Override
    public int getCount() {
        return wrapped.getCount();
    }

    @Override
    public Object getItem(int position) {
        return wrapped.getItem(position);
    }

    @Override
    public long getItemId(int position) {
        return wrapped.getItemId(position);
    }

    @Override
    public boolean hasStableIds() {
        return wrapped.hasStableIds();
    }

    @Override
    public int getItemViewType(int position) {
        return wrapped.getItemViewType(position);
    }

    @Override
    public int getViewTypeCount() {
        return wrapped.getViewTypeCount();
    }

    @Override
    public boolean isEmpty() {
        return wrapped.isEmpty();
    }
}
