/*
 * Binds listing rows to recycled list items, showing the lister or an anonymous label, the listing
 * number, the price to two decimals and the quantity through NumberUtil.formatQuantity.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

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
 * 挂牌单列表适配器 (选择摘牌单): one listing per row, as queryListingDetails returns it: 挂牌方
 * FIRMNAME (HIDE "0" shows 匿名用户), 挂牌号 SERINO, 价格 PRICE, 挂牌数量 ORDNUM.
 */
public class TradeListAdapter<T> extends BaseListAdapter<T> {

    public TradeListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A new item is inflated only when nothing can be reused; the holder keeps the four text
        // views.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.xsjy_gp_list_item, parent, false);
            holder = new ViewHolder();
            holder.firmView = (TextView) view.findViewById(R.id.xsjy_gp_item_firm);
            holder.serialView = (TextView) view.findViewById(R.id.xsjy_gp_item_serino);
            holder.priceView = (TextView) view.findViewById(R.id.xsjy_gp_item_price);
            holder.numView = (TextView) view.findViewById(R.id.xsjy_gp_item_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        // Only the exact string 0 hides the lister; a missing HIDE or any other value falls
        // through to FIRMNAME.
        if ("0".equals(row.get("HIDE"))) {
            holder.firmView.setText("匿名用户");
        } else {
            // A null FIRMNAME shows --, but an empty string is shown as it is, unlike
            // SaleRowText.value.
            holder.firmView.setText(row.get("FIRMNAME") == null ? "--" : row.get("FIRMNAME"));
        }
        holder.serialView.setText(row.get("SERINO") == null ? "--" : row.get("SERINO"));
        // PRICE and ORDNUM are handed to NumberUtil without the -- fallback used for the text
        // fields.
        holder.priceView.setText(NumberUtil.formatDecimal(row.get("PRICE"), 2));
        holder.numView.setText(NumberUtil.formatQuantity(row.get("ORDNUM")));
        return view;
    }

    private static final class ViewHolder {
        TextView firmView;
        TextView serialView;
        TextView priceView;
        TextView numView;
    }
}
