package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 当日成交列表（查询页类型 2）：买/卖、商品、成交价/成交量、成交额，没有第五列。
 */
public final class DealAdapter<T extends Map<String, String>> extends BaseListAdapter<T> {

    public DealAdapter(Context context, ArrayList<T> items) {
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
        RowText.showSide(holder.one, row.get("BUYORSAL"));
        holder.two.setText(RowText.ware(row));
        holder.three.setText(RowText.get(row, "PRICE") + "\n" + RowText.get(row, "NUM"));
        holder.four.setText(RowText.get(row, "MONEY"));
        holder.showFifth(false);
        return convertView;
    }
}
