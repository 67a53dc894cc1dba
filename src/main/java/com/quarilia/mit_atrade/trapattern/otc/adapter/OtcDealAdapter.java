/*
 * Binds each OTC deal row to one list item, with the deal's summary in the head and its details in
 * the lower part; opening and closing that part is left to the wrapping adapter. The layout is
 * inflated only when no view is offered for reuse, and its ten views are cached in a ViewHolder
 * kept as the tag. Each call rewrites every view from the row. Names, sides, quantities, profit
 * and amounts are formatted by OtcRowText.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.app.Activity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * OTC 成交记录（OtcApi.queryTradeDeals 的 DATAS 行），包在 SlideExpandableAdapter 里。行首
 * （expandable_toggle_button）为品种 WARE_NAME、方向 BUY_SALE 与开平 OPEN_FLAT、成交价 TRANS_PRICE、
 * 成交量 TRANS_NUM、平仓盈亏 FLAT_DIFF（后两列可排序）；展开区为成交号 TRANS_NO、日期 TRANS_DATE、
 * 时间 TRANS_TIME、手续费 TRADE_COMM。
 */
public class OtcDealAdapter<T> extends BaseListAdapter<T> {

    public OtcDealAdapter(Activity context, ArrayList<T> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.otc_deal_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.otc_deal_item_ware);
            holder.sideView = (TextView) view.findViewById(R.id.otc_deal_item_side);
            holder.openFlatView = (TextView) view.findViewById(R.id.otc_deal_item_open_flat);
            holder.priceView = (TextView) view.findViewById(R.id.otc_deal_item_price);
            holder.numView = (TextView) view.findViewById(R.id.otc_deal_item_num);
            holder.flatDiffView = (TextView) view.findViewById(R.id.otc_deal_item_flat_diff);
            holder.transNoView = (TextView) view.findViewById(R.id.otc_deal_item_trans_no);
            holder.dateView = (TextView) view.findViewById(R.id.otc_deal_item_date);
            holder.timeView = (TextView) view.findViewById(R.id.otc_deal_item_time);
            holder.commView = (TextView) view.findViewById(R.id.otc_deal_item_comm);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // T is unconstrained, so each item is cast to a string map here; an item that isn't a Map
        // fails at this cast with ClassCastException.
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(OtcRowText.wareName(row, "WARE_NAME", "WARE_ID"));
        OtcRowText.setPositionSide(holder.sideView, row, "BUY_SALE");
        String openFlat = row.get("OPEN_FLAT");
        // OPEN_FLAT "1" shows 建仓 and "2" shows 平仓. Null or any other value shows --, since equals
        // on the literal accepts null.
        holder.openFlatView.setText("1".equals(openFlat) ? "建仓" : "2".equals(openFlat) ? "平仓" : "--");
        holder.priceView.setText(OtcRowText.text(row, "TRANS_PRICE"));
        holder.numView.setText(OtcRowText.quantity(row, "TRANS_NUM"));
        // numView's current text color goes to setProfit; this method never recolors numView, so
        // that color is the layout's own.
        OtcRowText.setProfit(holder.flatDiffView, row, "FLAT_DIFF", holder.numView.getCurrentTextColor());
        holder.transNoView.setText(OtcRowText.text(row, "TRANS_NO"));
        holder.dateView.setText(OtcRowText.text(row, "TRANS_DATE"));
        holder.timeView.setText(OtcRowText.text(row, "TRANS_TIME"));
        holder.commView.setText(OtcRowText.amount(row, "TRADE_COMM", 2));
        return view;
    }

    /**
     * Six views belong to the head and four to the expanding part.
     */
    private static final class ViewHolder {
        TextView wareView;
        TextView sideView;
        TextView openFlatView;
        TextView priceView;
        TextView numView;
        TextView flatDiffView;
        TextView transNoView;
        TextView dateView;
        TextView timeView;
        TextView commView;
    }
}
