/*
 * Binds each group-buy order row in items to one list item view through RowText.TZP helpers. A new
 * view is inflated only when convertView is null, with its five text views found once and cached
 * in a ViewHolder set as the tag; recycled views reuse that holder and only get new text.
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
 * 团购页的团购委托列表（BuySaleFragment，消息 10004）：每行一笔团购委托，行数据为
 * queryGroupBuyOrders 的 DATAS 行：申购商品 WARENAME/WAREID，申购价格 PRICE / 数量 NUM，
 * 状态 STATUS 与时间 DATE、TIME。
 */
public class OrderListAdapter<T> extends BaseListAdapter<T> {

    public OrderListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tzp_trade_order_list_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.tzp_order_item_ware);
            holder.priceView = (TextView) view.findViewById(R.id.tzp_order_item_price);
            holder.numView = (TextView) view.findViewById(R.id.tzp_order_item_num);
            holder.statusView = (TextView) view.findViewById(R.id.tzp_order_item_status);
            holder.timeView = (TextView) view.findViewById(R.id.tzp_order_item_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // items is typed T, but every item is cast to Map<String, String>; any other row type
        // fails with ClassCastException when it is drawn.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(RowText.TZP.ware(row));
        holder.priceView.setText(RowText.TZP.money(row, "PRICE"));
        holder.numView.setText(RowText.TZP.get(row, "NUM"));
        // Group-buy status codes go through groupBuyState, not the orderState mapping used by the
        // order history.
        holder.statusView.setText(RowText.TZP.groupBuyState(row.get("STATUS")));
        // Date and time come from separate helpers and are joined with one space.
        holder.timeView.setText(RowText.TZP.date(row) + " " + RowText.TZP.time(row));
        return view;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView priceView;
        TextView numView;
        TextView statusView;
        TextView timeView;
    }
}
