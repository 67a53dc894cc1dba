/*
 * Shows each holding on the close page as one list item whose six columns line up with that page's
 * header. The layout is inflated only when no view is offered for reuse, and its views are cached
 * in a ViewHolder kept as the tag. Each call rewrites all six from the row at that position.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 平仓页上方的持仓行（一笔带建仓日期的持仓），列与 header_list_LLyt 对应：品种 WARE_NAME、方向 BUY_SALE、
 * 持仓量 HOLD_NUM、持仓价 HOLD_PRICE、建仓日期 BUILD_DATE、建仓单号 BUILD_NO。
 */
public class OtcListAdapter<T> extends BaseListAdapter<T> {

    public OtcListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.otc_list_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.otc_list_item_ware);
            holder.sideView = (TextView) view.findViewById(R.id.otc_list_item_side);
            holder.numView = (TextView) view.findViewById(R.id.otc_list_item_hold_num);
            holder.priceView = (TextView) view.findViewById(R.id.otc_list_item_hold_price);
            holder.dateView = (TextView) view.findViewById(R.id.otc_list_item_build_date);
            holder.buildNoView = (TextView) view.findViewById(R.id.otc_list_item_build_no);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // T is unconstrained, so each item is cast to a string map; an item that isn't a Map fails
        // here with ClassCastException.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(OtcRowText.wareName(row, "WARE_NAME", "WARE_ID"));
        // setPositionSide is handed the view and the key, so it sets the side text itself rather
        // than returning it.
        OtcRowText.setPositionSide(holder.sideView, row, "BUY_SALE");
        // HOLD_NUM uses quantity, while the price, date and number columns go through text.
        holder.numView.setText(OtcRowText.quantity(row, "HOLD_NUM"));
        holder.priceView.setText(OtcRowText.text(row, "HOLD_PRICE"));
        holder.dateView.setText(OtcRowText.text(row, "BUILD_DATE"));
        holder.buildNoView.setText(OtcRowText.text(row, "BUILD_NO"));
        return view;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView sideView;
        TextView numView;
        TextView priceView;
        TextView dateView;
        TextView buildNoView;
    }
}
