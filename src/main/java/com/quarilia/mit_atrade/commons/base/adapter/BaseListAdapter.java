/*
 * Generic BaseAdapter over an ArrayList. Count and items come straight from the list, a null list
 * reads as empty, and each item's id is its position.
 */
package com.quarilia.mit_atrade.commons.base.adapter;

import android.content.Context;
import android.widget.BaseAdapter;

import java.util.ArrayList;

/**
 * 通用的Adapter
 */
public abstract class BaseListAdapter<T> extends BaseAdapter {

    @SuppressWarnings("unused")
    public Context context;

    protected ArrayList<T> items;

    public BaseListAdapter(Context context, ArrayList<T> items) {
        this.context = context;
        this.items = items;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return items != null ? items.size() : 0;
    }

    @Override
    public T getItem(int position) {
        if (items == null) {
            return null;
        }
        return items.get(position);
    }
    /**
     * Replaces the item in place without notifying observers. The list shows the change only after
     * notifyDataSetChanged.
     */
    public final void setItem(int pos,T t){
        items.set(pos,t);
    }
    @Override
    public long getItemId(int position) {
        return position;
    }
}
