/*
 * Shows the ware-level holding summary: each position's map fills seven cells, with the profit
 * coloured against zero and the counts and average prices run through NumberUtil. A ViewHolder in
 * the view tag lets recycled rows skip findViewById. The adapter keeps no state, reading context
 * and items from BaseListAdapter.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 订货汇总列表适配器: one ware per row (queryCapital): WAREID / 持仓盈亏 HOLDLOSE, 买持仓 BHOLDNUM /
 * 买均价 BUYAVGPRICE, 卖持仓 SHOLDNUM / 卖均价 SALAVGPRICE, 净持仓 NETNUM.
 */
public class SummaryAdapter<T> extends BaseListAdapter<T> {

    public SummaryAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    /**
     * Rows must be maps for the cast to succeed; it does not check that the values are strings.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // Inflating against parent with attachToRoot false gives the list's layout params without
        // adding the view, which the ListView does itself.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jq_trade_summary_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.jq_trade_summary_item_ware);
            holder.holdLoseView = (TextView) view.findViewById(R.id.jq_trade_summary_item_hold_lose);
            holder.buyNumView = (TextView) view.findViewById(R.id.jq_trade_summary_item_b_hold_num);
            holder.buyPriceView = (TextView) view.findViewById(R.id.jq_trade_summary_item_buy_avg_price);
            holder.saleNumView = (TextView) view.findViewById(R.id.jq_trade_summary_item_s_hold_num);
            holder.salePriceView = (TextView) view.findViewById(R.id.jq_trade_summary_item_sal_avg_price);
            holder.netNumView = (TextView) view.findViewById(R.id.jq_trade_summary_item_net_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        String wareId = row.get("WAREID");
        holder.wareView.setText(wareId == null ? "--" : wareId);
        holder.holdLoseView.setText(NumberUtil.formatDecimal(row.get("HOLDLOSE"), 2));
        // The colour is picked by comparing the raw HOLDLOSE with "0", as OrderSummaryAdapter does
        // for the same field.
        holder.holdLoseView.setTextColor(CommonUtil.compareColor(row.get("HOLDLOSE"), "0"));
        holder.buyNumView.setText(NumberUtil.formatQuantity(row.get("BHOLDNUM")));
        holder.buyPriceView.setText(NumberUtil.formatDecimal(row.get("BUYAVGPRICE"), 2));
        holder.saleNumView.setText(NumberUtil.formatQuantity(row.get("SHOLDNUM")));
        holder.salePriceView.setText(NumberUtil.formatDecimal(row.get("SALAVGPRICE"), 2));
        // NETNUM is shown as delivered; it is not worked out here from BHOLDNUM and SHOLDNUM.
        holder.netNumView.setText(NumberUtil.formatQuantity(row.get("NETNUM")));
        return view;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView holdLoseView;
        TextView buyNumView;
        TextView buyPriceView;
        TextView saleNumView;
        TextView salePriceView;
        TextView netNumView;
    }
}
