/*
 * Binds one held contract per row into an eight-cell view, recycling views through a ViewHolder
 * kept in the tag so the cells are looked up only on inflation. Text columns go through value,
 * which turns a missing key into "--". Numbers go through NumberUtil, with price, margin and
 * profit at 2 places, and the side decides both the 买/卖 label and its colour.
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
 * 订货明细列表适配器: one held contract per row (queryTradePage): WAREID and side, CONTNO and
 * CONTDATE, 合约价 PRICE / 数量 NUM, 保证金 BAILMONEY / 盈亏 HOLDLOSS (red for a gain, green for a
 * loss). Used by the JQ and XSJY transfer lists.
 */
public class OrdersAdapter<T> extends BaseListAdapter<T> {

    public OrdersAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    /**
     * items must hold maps, or the cast throws ClassCastException; it does not check that the
     * values are strings.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jq_trade_orders_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.jq_trade_orders_item_ware);
            holder.directionView = (TextView) view.findViewById(R.id.jq_trade_orders_item_direction);
            holder.contNoView = (TextView) view.findViewById(R.id.jq_trade_orders_item_cont_no);
            holder.contDateView = (TextView) view.findViewById(R.id.jq_trade_orders_item_cont_date);
            holder.priceView = (TextView) view.findViewById(R.id.jq_trade_orders_item_price);
            holder.numView = (TextView) view.findViewById(R.id.jq_trade_orders_item_num);
            holder.bailView = (TextView) view.findViewById(R.id.jq_trade_orders_item_bail);
            holder.holdLossView = (TextView) view.findViewById(R.id.jq_trade_orders_item_hold_loss);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(value(row, "WAREID"));
        // Only the exact string "B" counts as a buy. A null, "S", lowercase "b" or any other value
        // shows 卖 in green, and label and colour always agree because both test the same value.
        holder.directionView.setText("B".equals(row.get("BUYORSAL")) ? "买" : "卖");
        holder.directionView.setTextColor("B".equals(row.get("BUYORSAL"))
                ? CommonUtil.RED_COLOR : CommonUtil.GREEN_COLOR);
        holder.contNoView.setText(value(row, "CONTNO"));
        holder.contDateView.setText(value(row, "CONTDATE"));
        holder.priceView.setText(NumberUtil.formatDecimal(row.get("PRICE"), 2));
        holder.numView.setText(NumberUtil.formatQuantity(row.get("NUM")));
        holder.bailView.setText(NumberUtil.formatDecimal(row.get("BAILMONEY"), 2));
        holder.holdLossView.setText(NumberUtil.formatDecimal(row.get("HOLDLOSS"), 2));
        // The raw HOLDLOSS string, not the formatted text, is compared with "0" to pick the
        // colour.
        holder.holdLossView.setTextColor(CommonUtil.compareColor(row.get("HOLDLOSS"), "0"));
        return view;
    }

    /**
     * Returns the row's value for key, or "--" when the key is absent or maps to null; an empty
     * string passes through unchanged.
     */
    private static String value(Map<String, String> row, String key) {
        String value = row.get(key);
        return value == null ? "--" : value;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView directionView;
        TextView contNoView;
        TextView contDateView;
        TextView priceView;
        TextView numView;
        TextView bailView;
        TextView holdLossView;
    }
}
