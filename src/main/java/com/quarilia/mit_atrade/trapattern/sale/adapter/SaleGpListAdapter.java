/*
 * Lists the counterparty listings for one ware in a four-cell recycled layout. getView inflates a
 * row only for a new view, keeps the cells in a ViewHolder on the tag, and rewrites all four from
 * the row map at that position. Only the firm cell involves a choice, between a fixed anonymous
 * label and FULLNAME.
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
 * SALE 选择摘牌单列表（AtyChooseSaleGp）：每行一张对手方挂牌单，行数据为 SaleApi.queryListingDetails
 * 的 DATAS 行：FULLNAME（挂牌方，GUEST "1" 时显示匿名用户）、SERIALNO（挂牌单号）、PRICE、
 * SYNUM（剩余可摘数量）。这一行原样交回 PledgeOrderFragment。
 */
public class SaleGpListAdapter<T> extends BaseListAdapter<T> {

    public SaleGpListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_gp_list_item, parent, false);
            holder = new ViewHolder();
            holder.firmView = (TextView) view.findViewById(R.id.sale_item_tv_firm);
            holder.serialView = (TextView) view.findViewById(R.id.sale_item_tv_serial);
            holder.priceView = (TextView) view.findViewById(R.id.sale_item_tv_price);
            holder.numView = (TextView) view.findViewById(R.id.sale_item_tv_num);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Unchecked cast: items must hold Map<String,String> rows.
        Map<String, String> row = (Map<String, String>) items.get(position);
        // GUEST "1" hides FULLNAME entirely, while any other value, including an absent key, shows
        // FULLNAME. Both branches set the text, so a recycled view never keeps the previous firm
        // name.
        if ("1".equals(row.get("GUEST"))) {
            holder.firmView.setText("匿名用户");
        } else {
            holder.firmView.setText(SaleRowText.value(row, "FULLNAME"));
        }
        holder.serialView.setText(SaleRowText.value(row, "SERIALNO"));
        // Price is formatted to two places; SERIALNO and SYNUM are shown exactly as returned.
        holder.priceView.setText(NumberUtil.formatDecimal(row.get("PRICE"), 2));
        holder.numView.setText(SaleRowText.value(row, "SYNUM"));
        return view;
    }

    private static final class ViewHolder {
        TextView firmView;
        TextView serialView;
        TextView priceView;
        TextView numView;
    }
}
