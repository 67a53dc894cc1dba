/*
 * Renders holding rows into an eight-cell layout. getView inflates a row only for a new view,
 * keeps the cells in a ViewHolder on the tag, and writes all eight on every call. Names and
 * quantities are shown as returned, the four money values get two-place formatting, and the profit
 * cell is recoloured each time from the sign of BSFLOAT. Unlike the other sale adapters it is
 * typed to Map<String,String>, so rows are read through getItem with no cast here.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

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
 * 持仓列表（OwnPositionFragment）：行数据为 SaleApi.queryHoldings 的 DATAS 行。四列与表头对齐：
 * 品种（WARENAME、WAREID）、持有/可用（HOLDNUM、CANSNUM）、成本/现价（COSTPRICE、NEWPRICE）、
 * 浮动盈亏/市值（BSFLOAT、MARKETVAL）。盈亏为正红、为负绿。
 */
public class OwnPositionAdapter extends BaseListAdapter<Map<String, String>> {

    public OwnPositionAdapter(Context context, ArrayList<Map<String, String>> items) {
        super(context, items);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_trade_own_list_item, parent, false);
            holder = new ViewHolder();
            holder.wareNameView = (TextView) view.findViewById(R.id.sale_item_tv_ware);
            holder.wareIdView = (TextView) view.findViewById(R.id.sale_item_tv_ware_id);
            holder.holdNumView = (TextView) view.findViewById(R.id.sale_item_tv_hold_num);
            holder.cansNumView = (TextView) view.findViewById(R.id.sale_item_tv_cans_num);
            holder.costPriceView = (TextView) view.findViewById(R.id.sale_item_tv_cost_price);
            holder.newPriceView = (TextView) view.findViewById(R.id.sale_item_tv_new_price);
            holder.floatView = (TextView) view.findViewById(R.id.sale_item_tv_float);
            holder.marketValView = (TextView) view.findViewById(R.id.sale_item_tv_market_val);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = getItem(position);
        holder.wareNameView.setText(SaleRowText.value(row, "WARENAME"));
        holder.wareIdView.setText(SaleRowText.value(row, "WAREID"));
        holder.holdNumView.setText(SaleRowText.value(row, "HOLDNUM"));
        holder.cansNumView.setText(SaleRowText.value(row, "CANSNUM"));
        // Cost and current price are each formatted to two places independently; one non-numeric
        // value does not affect the other cell.
        holder.costPriceView.setText(NumberUtil.formatDecimal(row.get("COSTPRICE"), 2));
        holder.newPriceView.setText(NumberUtil.formatDecimal(row.get("NEWPRICE"), 2));
        holder.floatView.setText(NumberUtil.formatDecimal(row.get("BSFLOAT"), 2));
        // A BSFLOAT that isNumeric rejects is treated as zero rather than parsed. For example,
        // "-12.5" gives green, "3" gives red, and rejected text gives white.
        double bsFloat = NumberUtil.isNumeric(row.get("BSFLOAT")) ? NumberUtil.toDouble(row.get("BSFLOAT")) : 0D;
        if (bsFloat > 0) {
            holder.floatView.setTextColor(CommonUtil.RED_COLOR);
        } else if (bsFloat < 0) {
            holder.floatView.setTextColor(CommonUtil.GREEN_COLOR);
        } else {
            holder.floatView.setTextColor(CommonUtil.WHITE_COLOR);
        }
        holder.marketValView.setText(NumberUtil.formatDecimal(row.get("MARKETVAL"), 2));
        return view;
    }

    private static final class ViewHolder {
        TextView wareNameView;
        TextView wareIdView;
        TextView holdNumView;
        TextView cansNumView;
        TextView costPriceView;
        TextView newPriceView;
        TextView floatView;
        TextView marketValView;
    }
}
