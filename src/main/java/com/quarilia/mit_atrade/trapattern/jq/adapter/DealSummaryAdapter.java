/*
 * Binds one deal-summary row per list position into a ten-cell item view, reusing inflated views
 * through a ViewHolder kept in the view's tag. getView reads the position's map by column key and
 * writes the ware id as it is, the five volume columns through formatQuantity and the four average
 * prices through formatDecimal with 2 places. The adapter holds no state of its own: context and
 * items come from BaseListAdapter, so the list shown is whatever the owner has put there.
 */
package com.quarilia.mit_atrade.trapattern.jq.adapter;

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
 * 成交汇总列表适配器, rows of querySummary: WAREID / 成交总量 CONTNUM, 买订立 BCONTNUM / 卖转让
 * SFLATNUM, 买订立均价 BAVGPRICE / 卖转让均价 ZSAVGPRICE, 卖订立 SCONTNUM / 买转让 BFLATNUM, 卖订立均价
 * SAVGPRICE / 买转让均价 ZBAVGPRICE.
 */
public class DealSummaryAdapter<T> extends BaseListAdapter<T> {

    public DealSummaryAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    /**
     * The cast to Map<String, String> is unchecked, so items must be maps or it throws
     * ClassCastException; the String value type is not checked by it, and a non-string WAREID
     * fails only where it is read as a String.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A null convertView means there is no recycled row. The view is inflated with
        // attachToRoot false so the ListView adds it itself, all ten cells are looked up once, and
        // the holder is stored in the tag. A recycled view reuses its holder and skips every
        // findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jq_trade_deal_summary_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_ware);
            holder.contNumView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_cont_num);
            holder.bContNumView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_b_cont_num);
            holder.sFlatNumView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_s_flat_num);
            holder.bAvgPriceView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_b_avg_price);
            holder.zsAvgPriceView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_z_s_avg_price);
            holder.sContNumView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_s_cont_num);
            holder.bFlatNumView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_b_flat_num);
            holder.sAvgPriceView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_s_avg_price);
            holder.zbAvgPriceView = (TextView) view.findViewById(R.id.jq_trade_deal_summary_item_z_b_avg_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        // Only a missing or null WAREID becomes "--"; an empty string is shown empty.
        holder.wareView.setText(row.get("WAREID") == null ? "--" : row.get("WAREID"));
        holder.contNumView.setText(NumberUtil.formatQuantity(row.get("CONTNUM")));
        holder.bContNumView.setText(NumberUtil.formatQuantity(row.get("BCONTNUM")));
        holder.sFlatNumView.setText(NumberUtil.formatQuantity(row.get("SFLATNUM")));
        holder.bAvgPriceView.setText(NumberUtil.formatDecimal(row.get("BAVGPRICE"), 2));
        holder.zsAvgPriceView.setText(NumberUtil.formatDecimal(row.get("ZSAVGPRICE"), 2));
        holder.sContNumView.setText(NumberUtil.formatQuantity(row.get("SCONTNUM")));
        holder.bFlatNumView.setText(NumberUtil.formatQuantity(row.get("BFLATNUM")));
        holder.sAvgPriceView.setText(NumberUtil.formatDecimal(row.get("SAVGPRICE"), 2));
        holder.zbAvgPriceView.setText(NumberUtil.formatDecimal(row.get("ZBAVGPRICE"), 2));
        return view;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView contNumView;
        TextView bContNumView;
        TextView sFlatNumView;
        TextView bAvgPriceView;
        TextView zsAvgPriceView;
        TextView sContNumView;
        TextView bFlatNumView;
        TextView sAvgPriceView;
        TextView zbAvgPriceView;
    }
}
