/*
 * Fills read-only revoke-history rows: each recycled item view gets the ware, direction, price,
 * quantities, order number and a date-time line from one row map, with no selection or click state
 * kept here.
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
 * 撤单查询列表（SaleHistoryFragment）：行数据为 SaleApi.queryRevokeHistory 的 DATAS 行：
 * WARENAME、WAREID、BUYORSAL、PRICE（委托价）、NUM（委托量）、REVOKENUM（撤单量）、SERIALNO、DATE、TIME。
 */
public class SaleRevokeQueryAdapter<T> extends BaseListAdapter<T> {

    public SaleRevokeQueryAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // Inflate only when no view can be reused; the holder saves the view lookups for recycled
        // rows.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_trade_revoke_query_list_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.sale_item_tv_ware);
            holder.directionView = (TextView) view.findViewById(R.id.sale_item_tv_direction);
            holder.priceView = (TextView) view.findViewById(R.id.sale_item_tv_price);
            holder.numView = (TextView) view.findViewById(R.id.sale_item_tv_num);
            holder.revokeNumView = (TextView) view.findViewById(R.id.sale_item_tv_revoke_num);
            holder.serialView = (TextView) view.findViewById(R.id.sale_item_tv_serial);
            holder.timeView = (TextView) view.findViewById(R.id.sale_item_tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // T must be a Map<String, String>; another row type fails at this cast.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(SaleRowText.value(row, "WARENAME") + "(" + SaleRowText.value(row, "WAREID") + ")");
        SaleRowText.showDirection(holder.directionView, row.get("BUYORSAL"));
        // PRICE goes through NumberUtil.formatDecimal with two decimals rather than
        // SaleRowText.value, so it does not get the -- fallback the text fields use.
        holder.priceView.setText("委托价 " + NumberUtil.formatDecimal(row.get("PRICE"), 2));
        holder.numView.setText("委托量 " + SaleRowText.value(row, "NUM"));
        holder.revokeNumView.setText("撤单量 " + SaleRowText.value(row, "REVOKENUM"));
        holder.serialView.setText("单号 " + SaleRowText.value(row, "SERIALNO"));
        // DATE and TIME are joined by one space, and each missing part shows -- on its own, so a
        // row without DATE shows -- followed by the time.
        holder.timeView.setText(SaleRowText.value(row, "DATE") + " " + SaleRowText.value(row, "TIME"));
        return view;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView directionView;
        TextView priceView;
        TextView numView;
        TextView revokeNumView;
        TextView serialView;
        TextView timeView;
    }
}
