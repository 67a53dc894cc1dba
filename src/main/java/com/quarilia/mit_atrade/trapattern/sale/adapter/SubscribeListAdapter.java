/*
 * Binds subscription orders to recycled list items: each view shows ware name with code,
 * subscription price, quantity, status text, order number and order date from one row map. Status
 * goes through SaleRowText.subscribeStatus, whose meanings for N, C and D differ from order
 * status.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 团购单列表（SubscribeQueryFragment）：行数据为 SaleApi.queryHistory 的 DATAS 行：
 * WARENAME、WAREID、PRICE、NUM、ORDERNO、ORDERDATE、STATUS。双击一行可撤销该团购单。
 */
public class SubscribeListAdapter<T> extends BaseListAdapter<T> {

    /**
     * The base class holds items and getView reads rows from that field, so callers that change
     * the list must notify the adapter.
     */
    public SubscribeListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // Inflation happens only for a new row; reused views get their holder back from the tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_trade_subscribe_list_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.sale_item_tv_ware);
            holder.priceView = (TextView) view.findViewById(R.id.sale_item_tv_price);
            holder.numView = (TextView) view.findViewById(R.id.sale_item_tv_num);
            holder.statusView = (TextView) view.findViewById(R.id.sale_item_tv_status);
            holder.serialView = (TextView) view.findViewById(R.id.sale_item_tv_serial);
            holder.timeView = (TextView) view.findViewById(R.id.sale_item_tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // T must be a Map<String, String>; other row types fail at this cast.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(SaleRowText.value(row, "WARENAME") + "(" + SaleRowText.value(row, "WAREID") + ")");
        holder.priceView.setText("团购价 " + NumberUtil.formatDecimal(row.get("PRICE"), 2));
        holder.numView.setText("团购量 " + SaleRowText.value(row, "NUM"));
        // STATUS is passed raw, so subscribeStatus gives -- for null and the code itself for
        // unknown values.
        holder.statusView.setText(SaleRowText.subscribeStatus(row.get("STATUS")));
        holder.serialView.setText("单号 " + SaleRowText.value(row, "ORDERNO"));
        // Unlike the revoke lists, only the date is shown; there is no time field here.
        holder.timeView.setText(SaleRowText.value(row, "ORDERDATE"));
        return view;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView priceView;
        TextView numView;
        TextView statusView;
        TextView serialView;
        TextView timeView;
    }
}
