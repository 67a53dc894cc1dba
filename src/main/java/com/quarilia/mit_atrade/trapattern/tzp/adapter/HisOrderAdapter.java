/*
 * Binds each historical order row in items to one list item view through RowText.TZP helpers. A
 * new view is inflated only when convertView is null, with its eight text views found once and
 * cached in a ViewHolder set as the tag. Recycled views reuse that holder, so each call only
 * rebinds text for the given position.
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
 * 历史委托列表（HisOrderFragment）：每行一笔委托，行数据为 queryHisOrder 的 DATAS 行：
 * 商品 WARENAME/WAREID 与方向 BUYORSAL，委托价 PRICE（0 为市价）/ 委托量 NUM，成交量 DEALNUM /
 * 状态 STATUS，委托号 ORDERNO，日期 DATE 与时间 TIME。
 */
public class HisOrderAdapter extends BaseListAdapter<Map<String, String>> {

    public HisOrderAdapter(Context context, ArrayList<Map<String, String>> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tzp_trade_his_order_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.tzp_his_order_item_ware);
            holder.sideView = (TextView) view.findViewById(R.id.tzp_his_order_item_side);
            holder.priceView = (TextView) view.findViewById(R.id.tzp_his_order_item_price);
            holder.numView = (TextView) view.findViewById(R.id.tzp_his_order_item_num);
            holder.dealNumView = (TextView) view.findViewById(R.id.tzp_his_order_item_deal_num);
            holder.statusView = (TextView) view.findViewById(R.id.tzp_his_order_item_status);
            holder.orderNoView = (TextView) view.findViewById(R.id.tzp_his_order_item_order_no);
            holder.timeView = (TextView) view.findViewById(R.id.tzp_his_order_item_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = items.get(position);
        holder.wareView.setText(RowText.TZP.ware(row));
        RowText.TZP.showSide(holder.sideView, row.get("BUYORSAL"));
        // orderPrice receives the whole row, unlike money, which is given a row and a key.
        holder.priceView.setText(RowText.TZP.orderPrice(row));
        holder.numView.setText(RowText.TZP.get(row, "NUM"));
        holder.dealNumView.setText("成交 " + RowText.TZP.get(row, "DEALNUM"));
        // STATUS is mapped through orderState; the group-buy order list maps its STATUS with
        // groupBuyState instead.
        holder.statusView.setText(RowText.TZP.orderState(row.get("STATUS")));
        holder.orderNoView.setText("委托号 " + RowText.TZP.get(row, "ORDERNO"));
        // Date and time come from separate helpers and are joined with one space.
        holder.timeView.setText(RowText.TZP.date(row) + " " + RowText.TZP.time(row));
        return view;
    }

    /**
     * Static holder for the eight text views, stored in the item view's tag so recycled views skip
     * the lookups.
     */
    private static final class ViewHolder {
        TextView wareView;
        TextView sideView;
        TextView priceView;
        TextView numView;
        TextView dealNumView;
        TextView statusView;
        TextView orderNoView;
        TextView timeView;
    }
}
