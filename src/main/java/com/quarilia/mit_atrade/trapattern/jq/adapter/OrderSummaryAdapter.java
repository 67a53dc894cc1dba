/*
 * Fills the order screen's holding-summary rows, turning one position's map into seven cells.
 * Prices and counts are formatted through NumberUtil, the margin is shown as the sum of the buy
 * and sell sides, and the hold profit is coloured against zero. Views are recycled through a
 * ViewHolder stored in the view tag, so findViewById runs only when a row is first inflated;
 * context and items come from BaseListAdapter.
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
import com.quarilia.mit_atrade.commons.util.PriceMath;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 下单界面的挂单(持仓汇总)列表适配器, rows of queryCapital: WAREID, 买均价 BUYAVGPRICE / 买持仓
 * BHOLDNUM, 卖均价 SALAVGPRICE / 卖持仓 SHOLDNUM, 保证金 BBAILMONEY + SBAILMONEY / 盈亏 HOLDLOSE.
 */
public class OrderSummaryAdapter<T> extends BaseListAdapter<T> {

    public OrderSummaryAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    /**
     * Items must be Map instances or the cast throws ClassCastException; the String value type is
     * not checked, so a non-string WAREID fails when it is assigned to wareId.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jq_trade_order_summary_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.jq_trade_order_summary_item_ware);
            holder.buyPriceView = (TextView) view.findViewById(R.id.jq_trade_order_summary_item_buy_avg_price);
            holder.buyNumView = (TextView) view.findViewById(R.id.jq_trade_order_summary_item_buy_num);
            holder.salePriceView = (TextView) view.findViewById(R.id.jq_trade_order_summary_item_sale_avg_price);
            holder.saleNumView = (TextView) view.findViewById(R.id.jq_trade_order_summary_item_sale_num);
            holder.bailView = (TextView) view.findViewById(R.id.jq_trade_order_summary_item_bail_money);
            holder.loseView = (TextView) view.findViewById(R.id.jq_trade_order_summary_item_lose);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        String wareId = row.get("WAREID");
        holder.wareView.setText(wareId == null ? "--" : wareId);
        holder.buyPriceView.setText(NumberUtil.formatDecimal(row.get("BUYAVGPRICE"), 2));
        holder.buyNumView.setText(NumberUtil.formatQuantity(row.get("BHOLDNUM")));
        holder.salePriceView.setText(NumberUtil.formatDecimal(row.get("SALAVGPRICE"), 2));
        holder.saleNumView.setText(NumberUtil.formatQuantity(row.get("SHOLDNUM")));
        // The margin is shown only when both halves pass isNumeric; otherwise the cell reads "--"
        // instead of showing one side alone. Example: BBAILMONEY "1200.5" and SBAILMONEY "300" are
        // added by PriceMath.add to 1500.5, which String.valueOf turns back into "1500.5" for
        // formatDecimal with 2 places.
        if (NumberUtil.isNumeric(row.get("BBAILMONEY")) && NumberUtil.isNumeric(row.get("SBAILMONEY"))) {
            // The same sum the BAILMONEY sort uses.
            holder.bailView.setText(NumberUtil.formatDecimal(String.valueOf(PriceMath.add(
                    NumberUtil.toDouble(row.get("BBAILMONEY")), NumberUtil.toDouble(row.get("SBAILMONEY")))), 2));
        } else {
            holder.bailView.setText("--");
        }
        holder.loseView.setText(NumberUtil.formatDecimal(row.get("HOLDLOSE"), 2));
        // The colour comes from comparing the raw HOLDLOSE string with "0". This is the same call
        // DepthAdapter makes against the settle price.
        holder.loseView.setTextColor(CommonUtil.compareColor(row.get("HOLDLOSE"), "0"));
        return view;
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView buyPriceView;
        TextView buyNumView;
        TextView salePriceView;
        TextView saleNumView;
        TextView bailView;
        TextView loseView;
    }
}
