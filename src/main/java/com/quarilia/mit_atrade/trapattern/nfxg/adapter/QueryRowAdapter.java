/*
 * Binds the two columns every query list shares, side and ware, then hands the same holder and row
 * to the subclass's showColumns for the rest. Views are inflated once per recycled item, with
 * their QueryRowHolder stored as the tag.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.trapattern.common.adapter.RowText;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 查询页（QueryResultFragment）四种列表的基类：行为 xg_trade_query_results_item，第一列买/卖，
 * 第二列商品，其余各列由子类的 showColumns 填。
 */
abstract class QueryRowAdapter<T extends Map<String, String>> extends BaseListAdapter<T> {

    QueryRowAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        QueryRowHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xg_trade_query_results_item, parent, false);
            holder = new QueryRowHolder(convertView);
            convertView.setTag(holder);
        } else {
            holder = (QueryRowHolder) convertView.getTag();
        }
        Map<String, String> row = items.get(position);
        RowText.NFXG.showSide(holder.one, row.get("BUYORSAL"));
        holder.two.setText(RowText.NFXG.ware(row));
        // Called last on every bind, so any column, or the fifth column's visibility, that a
        // subclass leaves unset keeps the value from the row this view showed before.
        showColumns(holder, row);
        return convertView;
    }

    /** 第三列起的各列，以及是否显示第五列 */
    abstract void showColumns(QueryRowHolder holder, Map<String, String> row);
}
