/*
 * Shows each holdings row, a map from field name to text, as one list item of five text views. The
 * item layout is inflated only when the list offers no view to reuse. Its views are looked up once
 * into a ViewHolder kept as the view's tag, and every call rewrites all five from the row at that
 * position. Text, side display and signed profit all come from the RowText.NFXG helpers, so this
 * class only picks fields and places them.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.trapattern.common.adapter.RowText;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 买卖页下方的持仓汇总（queryHoldings 的行）：商品、方向、持仓量、均价/现价、浮动盈亏。
 * 点一行时买卖页按 WAREID 选中该商品。
 */
public final class OrderSummaryAdapter<T extends Map<String, String>> extends BaseListAdapter<T> {

    public OrderSummaryAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    /**
     * Lives in the view's tag, so every reused convertView must be one that this method inflated.
     */
    private static final class ViewHolder {
        TextView wareView;      // 商品
        TextView sideView;      // 持仓方向
        TextView numView;       // 持仓量
        TextView priceView;     // 均价/现价
        TextView profitView;    // 浮动盈亏
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xg_trade_order_summary_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) convertView.findViewById(R.id.xg_summary_item_tv_ware);
            holder.sideView = (TextView) convertView.findViewById(R.id.xg_summary_item_tv_buyorsal);
            holder.numView = (TextView) convertView.findViewById(R.id.xg_summary_item_tv_num);
            holder.priceView = (TextView) convertView.findViewById(R.id.xg_summary_item_tv_price);
            holder.profitView = (TextView) convertView.findViewById(R.id.xg_summary_item_tv_floatpl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Every field is set again from this row, so a reused view keeps nothing from the row it
        // showed before.
        Map<String, String> row = items.get(position);
        holder.wareView.setText(RowText.NFXG.ware(row));
        RowText.NFXG.showSide(holder.sideView, row.get("BUYORSAL"));
        holder.numView.setText(RowText.NFXG.get(row, "NUM"));
        // AVGPRICE sits above NEWPRICE in one view, split by a newline.
        holder.priceView.setText(RowText.NFXG.get(row, "AVGPRICE") + "\n" + RowText.NFXG.get(row, "NEWPRICE"));
        RowText.NFXG.showSigned(holder.profitView, RowText.NFXG.get(row, "FLOATPL"));
        return convertView;
    }
}
