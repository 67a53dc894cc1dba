/*
 * Lists the listed orders a trader can pick from, one item per row, filling six text views from
 * the row's fields. Views are inflated only when none is offered for reuse, and they are cached in
 * a ViewHolder stored as the tag. The price column is the one derived value. It is the difference
 * of two row fields, worked out here so it matches the price shown and sent on the pick page.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 选择摘牌单的列表（OtcApi.queryOrder 的 DATAS 行）：挂牌单号 NO、品种 WAREID、挂牌商号 FM、
 * 生产厂家 SC、摘牌价（NEWPRICE 减 PRICE，两位小数，与摘牌页所示、所报的价一致）、挂牌数量 NUM。
 */
public class OtcGpListAdapter<T> extends BaseListAdapter<T> {

    public OtcGpListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.otc_gp_list_item, parent, false);
            holder = new ViewHolder();
            holder.noView = (TextView) view.findViewById(R.id.otc_gp_item_no);
            holder.wareView = (TextView) view.findViewById(R.id.otc_gp_item_ware);
            holder.firmView = (TextView) view.findViewById(R.id.otc_gp_item_firm);
            holder.producerView = (TextView) view.findViewById(R.id.otc_gp_item_producer);
            holder.priceView = (TextView) view.findViewById(R.id.otc_gp_item_price);
            holder.numView = (TextView) view.findViewById(R.id.otc_gp_item_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.noView.setText(OtcRowText.text(row, "NO"));
        holder.wareView.setText(OtcRowText.text(row, "WAREID"));
        holder.firmView.setText(OtcRowText.text(row, "FM"));
        holder.producerView.setText(OtcRowText.text(row, "SC"));
        // Both fields must pass NumberUtil.isNumeric before either is parsed, so a row with a bad
        // price shows -- instead of failing.
        if (NumberUtil.isNumeric(row.get("NEWPRICE")) && NumberUtil.isNumeric(row.get("PRICE"))) {
            // The difference is made a string and then formatted to 2 decimals, e.g. NEWPRICE
            // 105.50 and PRICE 3.25 show 102.25.
            holder.priceView.setText(NumberUtil.formatDecimal("" + PriceMath.subtract(
                    NumberUtil.parseNumber(row.get("NEWPRICE")), NumberUtil.parseNumber(row.get("PRICE"))), 2));
        } else {
            holder.priceView.setText("--");
        }
        // NUM goes through quantity, not text, as the other quantity columns do.
        holder.numView.setText(OtcRowText.quantity(row, "NUM"));
        return view;
    }

    private static final class ViewHolder {
        TextView noView;
        TextView wareView;
        TextView firmView;
        TextView producerView;
        TextView priceView;
        TextView numView;
    }
}
