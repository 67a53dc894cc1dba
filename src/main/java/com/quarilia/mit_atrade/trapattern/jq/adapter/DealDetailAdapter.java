/*
 * Binds each deal-detail row, stored as a string map, to one list item, using a ViewHolder to
 * cache the item's text views across recycling. The type column joins a buy/sell word from
 * BUYORSAL with openFlatName's text for OPENFLAT and colours it by side. A missing WAREID or TIME
 * shows "--", while price, quantity and commission are formatted through NumberUtil.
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
 * 成交明细列表适配器, rows of queryDetailPage: WAREID, side BUYORSAL with type OPENFLAT, 成交价
 * PRICE / 成交量 NUM, 手续费 COMM / 成交时间 TIME.
 */
public class DealDetailAdapter<T> extends BaseListAdapter<T> {

    public DealDetailAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // Views are looked up only when a new item is inflated; recycled items reuse the holder
        // stored as their tag.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jq_trade_deal_detail_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.jq_trade_deal_detail_item_ware);
            holder.typeView = (TextView) view.findViewById(R.id.jq_trade_deal_detail_item_type);
            holder.priceView = (TextView) view.findViewById(R.id.jq_trade_deal_detail_item_price);
            holder.numView = (TextView) view.findViewById(R.id.jq_trade_deal_detail_item_num);
            holder.commView = (TextView) view.findViewById(R.id.jq_trade_deal_detail_item_comm);
            holder.timeView = (TextView) view.findViewById(R.id.jq_trade_deal_detail_item_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The cast assumes every item is a Map<String, String>, whatever T the adapter is declared
        // with.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(row.get("WAREID") == null ? "--" : row.get("WAREID"));
        // Only "B" counts as buy; any other value, null included, is shown as sell in green.
        // Example: BUYORSAL "S" with OPENFLAT "B" shows "卖转让".
        boolean buy = "B".equals(row.get("BUYORSAL"));
        holder.typeView.setText((buy ? "买" : "卖") + openFlatName(row.get("OPENFLAT")));
        holder.typeView.setTextColor(buy ? CommonUtil.RED_COLOR : CommonUtil.GREEN_COLOR);
        holder.priceView.setText(NumberUtil.formatDecimal(row.get("PRICE"), 2));
        holder.numView.setText(NumberUtil.formatQuantity(row.get("NUM")));
        holder.commView.setText(NumberUtil.formatDecimal(row.get("COMM"), 2));
        holder.timeView.setText(row.get("TIME") == null ? "--" : row.get("TIME"));
        return view;
    }

    /** A 订立, B 转让, E 转今优 */
    static String openFlatName(String openFlat) {
        if ("A".equals(openFlat)) {
            return "订立";
        } else if ("B".equals(openFlat)) {
            return "转让";
        } else if ("E".equals(openFlat)) {
            return "转今优";
        }
        // An unknown or null code gives an empty string, so the type column shows only "买" or "卖".
        return "";
    }

    /**
     * Holds the six text views found at inflation, so later binds skip the lookups.
     */
    private static final class ViewHolder {
        TextView wareView;
        TextView typeView;
        TextView priceView;
        TextView numView;
        TextView commView;
        TextView timeView;
    }
}
