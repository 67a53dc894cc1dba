/*
 * Lists order rows from server maps in a recycled layout. getView inflates only for a new view,
 * stores its eight TextViews in a ViewHolder on the tag, and then fills every cell from the row at
 * that position. Direction display and status wording are delegated to SaleRowText. Resetting all
 * cells on each call keeps recycled rows from showing stale values.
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
 * 委托查询列表（OrderQueryFragment）：每行一笔委托，行数据为 SaleApi.queryOrders 的 DATAS 行：
 * WARENAME、WAREID、BUYORSAL、PRICE、NUM（委托量）、DEALNUM（成交量）、STATUS、SERIALNO、DATE、TIME。
 */
public class OrderListAdapter<T> extends BaseListAdapter<T> {

    public OrderListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_trade_order_list_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.sale_item_tv_ware);
            holder.directionView = (TextView) view.findViewById(R.id.sale_item_tv_direction);
            holder.priceView = (TextView) view.findViewById(R.id.sale_item_tv_price);
            holder.numView = (TextView) view.findViewById(R.id.sale_item_tv_num);
            holder.dealNumView = (TextView) view.findViewById(R.id.sale_item_tv_deal_num);
            holder.statusView = (TextView) view.findViewById(R.id.sale_item_tv_status);
            holder.serialView = (TextView) view.findViewById(R.id.sale_item_tv_serial);
            holder.timeView = (TextView) view.findViewById(R.id.sale_item_tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Unchecked cast: items must hold Map<String,String> rows regardless of the declared T.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(SaleRowText.value(row, "WARENAME") + "(" + SaleRowText.value(row, "WAREID") + ")");
        // showDirection receives the raw BUYORSAL value together with the view, so how direction
        // is shown is decided in SaleRowText and shared with the deal lists.
        SaleRowText.showDirection(holder.directionView, row.get("BUYORSAL"));
        holder.priceView.setText("委托价 " + NumberUtil.formatDecimal(row.get("PRICE"), 2));
        holder.numView.setText("委托量 " + SaleRowText.value(row, "NUM"));
        // Order and filled quantity sit side by side. A partly filled order of 100 with 40 done
        // shows 委托量 100 and 成交量 40.
        holder.dealNumView.setText("成交量 " + SaleRowText.value(row, "DEALNUM"));
        // The raw STATUS code is turned into display text by SaleRowText.orderStatus rather than
        // shown as is.
        holder.statusView.setText(SaleRowText.orderStatus(row.get("STATUS")));
        holder.serialView.setText("单号 " + SaleRowText.value(row, "SERIALNO"));
        // Date and time are joined with one space, the same way as in the history deal list.
        holder.timeView.setText(SaleRowText.value(row, "DATE") + " " + SaleRowText.value(row, "TIME"));
        return view;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView directionView;
        TextView priceView;
        TextView numView;
        TextView dealNumView;
        TextView statusView;
        TextView serialView;
        TextView timeView;
    }
}
