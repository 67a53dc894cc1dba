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
 * 历史成交列表（查询页类型 3，分页）：类型、商品、成交价/成交量、成交额、时间。
 */
public final class DealHistoryAdapter<T extends Map<String, String>> extends BaseListAdapter<T> {

    public DealHistoryAdapter(Context context, ArrayList<T> items) {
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
        holder.five.setText(RowText.get(row, "TIME"));
        holder.showFifth(true);
        return convertView;
    }
}
