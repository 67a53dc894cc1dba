/*
 * Binds each row map in items to one list item view, formatting the text through RowText.TZP.
 * getView inflates tzp_trade_distribution_item only when no recycled view is given, finds its
 * seven text views once, and keeps them in a ViewHolder stored as the view's tag. A recycled view
 * brings its holder back, so only the texts are set again.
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
 * 分成情况列表（DistributionFragment）：每行一笔团购委托的分配结果，行数据为 queryDistribution 的
 * DATAS 行：商品 WARENAME/WAREID 与日期 DATE，申购价 PRICE / 申购量 NUM，分得数量 DISTNUM /
 * 分得金额 MONEY，委托号 ORDERNO。
 */
public class DistributionAdapter extends BaseListAdapter<Map<String, String>> {

    public DistributionAdapter(Context context, ArrayList<Map<String, String>> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            // Passing attachToRoot false lets the parent's layout params apply while leaving it to
            // the list to add the view.
            view = LayoutInflater.from(context).inflate(R.layout.tzp_trade_distribution_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.tzp_distribution_item_ware);
            holder.dateView = (TextView) view.findViewById(R.id.tzp_distribution_item_date);
            holder.priceView = (TextView) view.findViewById(R.id.tzp_distribution_item_price);
            holder.numView = (TextView) view.findViewById(R.id.tzp_distribution_item_num);
            holder.distNumView = (TextView) view.findViewById(R.id.tzp_distribution_item_dist_num);
            holder.moneyView = (TextView) view.findViewById(R.id.tzp_distribution_item_money);
            holder.orderNoView = (TextView) view.findViewById(R.id.tzp_distribution_item_order_no);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = items.get(position);
        holder.wareView.setText(RowText.TZP.ware(row));
        holder.dateView.setText(RowText.TZP.date(row));
        // Amounts go through RowText.TZP.money, while counts and ids go through get. The 申购, 分得
        // and 委托号 labels are added here, not by RowText.
        holder.priceView.setText(RowText.TZP.money(row, "PRICE"));
        holder.numView.setText("申购 " + RowText.TZP.get(row, "NUM"));
        holder.distNumView.setText("分得 " + RowText.TZP.get(row, "DISTNUM"));
        holder.moneyView.setText(RowText.TZP.money(row, "MONEY"));
        holder.orderNoView.setText("委托号 " + RowText.TZP.get(row, "ORDERNO"));
        return view;
    }

    /**
     * Static, so it keeps no reference to the adapter; each inflated view holds one instance in
     * its tag.
     */
    private static final class ViewHolder {
        TextView wareView;
        TextView dateView;
        TextView priceView;
        TextView numView;
        TextView distNumView;
        TextView moneyView;
        TextView orderNoView;
    }
}
