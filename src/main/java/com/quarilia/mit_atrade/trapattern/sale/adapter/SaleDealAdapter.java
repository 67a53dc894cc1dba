/*
 * Shows today's deals with the same layout and DealListAdapter.DealRowHolder as the history list,
 * so the two lists share inflation and binding. It differs only in passing TIME alone as the time
 * text, so any change to DealRowHolder.bind affects both lists.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 当日成交列表（TodayDealFragment）：行数据为 SaleApi.queryHisDeal 的 DATAS 行，字段同历史成交
 * （WARENAME、WAREID、BUYORSAL、PRICE、NUM、FEE、DEALNO、TIME），只显示成交时间。
 */
public class SaleDealAdapter<T> extends BaseListAdapter<T> {

    public SaleDealAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealListAdapter.DealRowHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_trade_deal_list_item, parent, false);
            holder = new DealListAdapter.DealRowHolder(view);
            view.setTag(holder);
        } else {
            holder = (DealListAdapter.DealRowHolder) view.getTag();
        }
        // The cast requires items to hold Map<String,String> rows, whatever T is.
        Map<String, String> row = (Map<String, String>) items.get(position);
        // Passing TIME without DATE is the one point where this list differs from the history
        // list.
        holder.bind(row, SaleRowText.value(row, "TIME"));
        return view;
    }
}
