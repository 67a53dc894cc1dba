/*
 * Shows distribution rows, one per server map, in a recycled layout. getView inflates a row only
 * when no convertView is given, keeps its six TextViews in a ViewHolder on the view tag, and
 * rewrites all six from the row at that position on every call. Because each cell is set on every
 * call, a recycled view never keeps text from an earlier row.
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
 * 派发配送单列表（SaleDistributionFragment）：行数据为 SaleApi.queryDistribution 的 DATAS 行：
 * WARENAME、WAREID、NUM（派发数量）、PRICE（派发价）、MONEY（金额）、SERIALNO（配送单号）、DATE。
 */
public class DistributionListAdapter<T> extends BaseListAdapter<T> {

    public DistributionListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_trade_distribution_list_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.sale_item_tv_ware);
            holder.numView = (TextView) view.findViewById(R.id.sale_item_tv_num);
            holder.priceView = (TextView) view.findViewById(R.id.sale_item_tv_price);
            holder.moneyView = (TextView) view.findViewById(R.id.sale_item_tv_money);
            holder.serialView = (TextView) view.findViewById(R.id.sale_item_tv_serial);
            holder.timeView = (TextView) view.findViewById(R.id.sale_item_tv_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // The cast requires items to hold Map<String,String> rows, whatever T is declared as.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(SaleRowText.value(row, "WARENAME") + "(" + SaleRowText.value(row, "WAREID") + ")");
        holder.numView.setText("派发量 " + SaleRowText.value(row, "NUM"));
        // PRICE and MONEY go through formatDecimal with two places, while NUM and SERIALNO are
        // printed as returned.
        holder.priceView.setText("价格 " + NumberUtil.formatDecimal(row.get("PRICE"), 2));
        holder.moneyView.setText("金额 " + NumberUtil.formatDecimal(row.get("MONEY"), 2));
        holder.serialView.setText("单号 " + SaleRowText.value(row, "SERIALNO"));
        // Only DATE is shown here; unlike the deal and order lists, no TIME is appended.
        holder.timeView.setText(SaleRowText.value(row, "DATE"));
        return view;
    }

    /**
     * Each field matches one layout id looked up at inflation. Adding a column needs a field here,
     * a lookup above and a setText in getView.
     */
    private static final class ViewHolder {
        TextView wareView;
        TextView numView;
        TextView priceView;
        TextView moneyView;
        TextView serialView;
        TextView timeView;
    }
}
