/*
 * Renders deal rows from server maps into a recycled row layout. getView inflates the layout only
 * for a new view, caches its seven TextViews in a DealRowHolder stored as the view tag, and calls
 * bind with the row and a time string built from DATE and TIME. SaleDealAdapter reuses the same
 * holder and layout but passes only TIME, so a change to bind affects both lists.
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
 * 历史成交列表（HistoryDealFragment）：每行一笔成交，行数据为 SaleApi.queryHistoryDeals 的 DATAS 行：
 * WARENAME、WAREID、BUYORSAL、PRICE（成交价）、NUM（成交量）、FEE（手续费）、DEALNO、DATE、TIME。
 */
public class DealListAdapter<T> extends BaseListAdapter<T> {

    public DealListAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        DealRowHolder holder;
        View view = convertView;
        // A null convertView means no recycled row is available. Otherwise the tag set at first
        // inflation is read back, so every view this adapter returns carries a DealRowHolder.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_trade_deal_list_item, parent, false);
            holder = new DealRowHolder(view);
            view.setTag(holder);
        } else {
            holder = (DealRowHolder) view.getTag();
        }
        // The unchecked cast requires items to hold Map<String,String> rows, even though the class
        // is declared generic in T.
        Map<String, String> row = (Map<String, String>) items.get(position);
        // 历史成交显示日期和时间
        holder.bind(row, SaleRowText.value(row, "DATE") + " " + SaleRowText.value(row, "TIME"));
        return view;
    }

    /**
     * 成交行的控件缓存，当日成交列表（SaleDealAdapter）用同一行布局。
     */
    static final class DealRowHolder {
        final TextView wareView;
        final TextView directionView;
        final TextView priceView;
        final TextView numView;
        final TextView feeView;
        final TextView serialView;
        final TextView timeView;

        DealRowHolder(View view) {
            wareView = (TextView) view.findViewById(R.id.sale_item_tv_ware);
            directionView = (TextView) view.findViewById(R.id.sale_item_tv_direction);
            priceView = (TextView) view.findViewById(R.id.sale_item_tv_price);
            numView = (TextView) view.findViewById(R.id.sale_item_tv_num);
            feeView = (TextView) view.findViewById(R.id.sale_item_tv_fee);
            serialView = (TextView) view.findViewById(R.id.sale_item_tv_serial);
            timeView = (TextView) view.findViewById(R.id.sale_item_tv_time);
        }

        void bind(Map<String, String> row, String time) {
            wareView.setText(SaleRowText.value(row, "WARENAME") + "(" + SaleRowText.value(row, "WAREID") + ")");
            SaleRowText.showDirection(directionView, row.get("BUYORSAL"));
            // Only PRICE is formatted, to two decimals; NUM, FEE and DEALNO are shown as returned.
            priceView.setText("成交价 " + NumberUtil.formatDecimal(row.get("PRICE"), 2));
            numView.setText("成交量 " + SaleRowText.value(row, "NUM"));
            feeView.setText("手续费 " + SaleRowText.value(row, "FEE"));
            serialView.setText("成交号 " + SaleRowText.value(row, "DEALNO"));
            // The caller decides the time text, which is the only cell that differs between the
            // two deal lists.
            timeView.setText(time);
        }
    }
}
