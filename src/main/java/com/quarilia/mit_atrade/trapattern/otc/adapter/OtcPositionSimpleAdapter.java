/*
 * Shows each holding without a build date on the market-close page as one list item whose five
 * columns line up with that page's simple header. Views are inflated only when none is offered for
 * reuse, and they are cached in a ViewHolder kept as the tag. Every call rewrites all five from
 * the current row.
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
 * 市价平仓页上方的持仓行（没有建仓日期的持仓），列与 header_list_LLyt_simple 对应：品种 WARE_NAME、
 * 方向 BUY_SALE、持仓量 HOLD_NUM、持仓价 HOLD_PRICE、浮动盈亏 HOLD_DIFF。
 */
public class OtcPositionSimpleAdapter<T> extends BaseListAdapter<T> {

    public OtcPositionSimpleAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.otc_position_simple_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.otc_simple_item_ware);
            holder.sideView = (TextView) view.findViewById(R.id.otc_simple_item_side);
            holder.numView = (TextView) view.findViewById(R.id.otc_simple_item_hold_num);
            holder.priceView = (TextView) view.findViewById(R.id.otc_simple_item_hold_price);
            holder.diffView = (TextView) view.findViewById(R.id.otc_simple_item_hold_diff);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Items are cast to string maps since T is unconstrained; a non-Map item fails here with
        // ClassCastException.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(OtcRowText.wareName(row, "WARE_NAME", "WARE_ID"));
        OtcRowText.setPositionSide(holder.sideView, row, "BUY_SALE");
        holder.numView.setText(OtcRowText.quantity(row, "HOLD_NUM"));
        holder.priceView.setText(OtcRowText.text(row, "HOLD_PRICE"));
        // The floating profit gets numView's current text color, which this method never changes,
        // as the reference color for setProfit.
        OtcRowText.setProfit(holder.diffView, row, "HOLD_DIFF", holder.numView.getCurrentTextColor());
        return view;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView sideView;
        TextView numView;
        TextView priceView;
        /**
         * Five views, one per header column.
         */
        TextView diffView;
    }
}
