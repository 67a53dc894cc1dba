/*
 * Binds each hold row in items to one list item view through RowText.TZP helpers. A new view is
 * inflated only when convertView is null, with its seven text views found once and cached in a
 * ViewHolder tag. Because the rows are read at draw time by position, reordering items and
 * notifying the adapter is enough to show a new sort order.
 */
package com.quarilia.mit_atrade.trapattern.tzp.adapter;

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
 * 买入/卖出页的持仓列表（BuySaleFragment，消息 10009）：每行一个持有的商品，行数据为
 * queryHoldOrders 的 DATAS 行：商品 WARENAME/WAREID，持仓数量 HOLDNUM / 可卖 ENABLENUM，
 * 持仓均价 COSTPRICE / 最新价 NEWPRICE，浮动盈亏 FLOATPL（盈红亏绿）/ 市值 MARKETVAL。
 * 表头可按 HOLDNUM、COSTPRICE、FLOATPL 排序（SortTask 直接重排本适配器的行）。
 */
public class HoldOrderListAdapter<T> extends BaseListAdapter<T> {

    public HoldOrderListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tzp_trade_hold_list_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.tzp_hold_item_ware);
            holder.holdNumView = (TextView) view.findViewById(R.id.tzp_hold_item_hold_num);
            holder.enableNumView = (TextView) view.findViewById(R.id.tzp_hold_item_enable_num);
            holder.costPriceView = (TextView) view.findViewById(R.id.tzp_hold_item_cost_price);
            holder.newPriceView = (TextView) view.findViewById(R.id.tzp_hold_item_new_price);
            holder.floatView = (TextView) view.findViewById(R.id.tzp_hold_item_float);
            holder.marketValView = (TextView) view.findViewById(R.id.tzp_hold_item_market_val);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // items is typed T, but every item is cast to Map<String, String>; a row of any other type
        // fails with ClassCastException when it is drawn.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(RowText.TZP.ware(row));
        holder.holdNumView.setText(RowText.TZP.get(row, "HOLDNUM"));
        holder.enableNumView.setText("可卖 " + RowText.TZP.get(row, "ENABLENUM"));
        holder.costPriceView.setText(RowText.TZP.money(row, "COSTPRICE"));
        holder.newPriceView.setText("现价 " + RowText.TZP.money(row, "NEWPRICE"));
        // showSigned writes floatView itself from the row's FLOATPL value rather than returning
        // text.
        RowText.TZP.showSigned(holder.floatView, row, "FLOATPL");
        holder.marketValView.setText(RowText.TZP.money(row, "MARKETVAL"));
        return view;
    }

    /**
     * Static holder kept in each item view's tag, so recycled views skip the lookups.
     */
    private static final class ViewHolder {
        TextView wareView;
        TextView holdNumView;
        TextView enableNumView;
        TextView costPriceView;
        TextView newPriceView;
        TextView floatView;
        TextView marketValView;
    }
}
