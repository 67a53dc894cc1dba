/*
 * Binds each deal row in items to one list item view through RowText.TZP helpers. A new view is
 * inflated only when convertView is null, and its eight text views are looked up once and cached
 * in a ViewHolder set as the tag. A recycled view gets its holder back from the tag, so lookups
 * are skipped and only the content is rebound for the new position.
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
 * 历史成交列表（HisDealFragment）：每行一笔成交，行数据为 queryHisDeal 的 DATAS 行：
 * 商品 WARENAME/WAREID 与方向 BUYORSAL，成交价 PRICE / 成交量 NUM，成交金额 MONEY / 手续费 COMM，
 * 成交号 DEALNO，日期 DATE 与时间 TIME。
 */
public class HisDealAdapter extends BaseListAdapter<Map<String, String>> {

    public HisDealAdapter(Context context, ArrayList<Map<String, String>> items) {
        super(context, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.tzp_trade_his_deal_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.tzp_his_deal_item_ware);
            holder.sideView = (TextView) view.findViewById(R.id.tzp_his_deal_item_side);
            holder.priceView = (TextView) view.findViewById(R.id.tzp_his_deal_item_price);
            holder.numView = (TextView) view.findViewById(R.id.tzp_his_deal_item_num);
            holder.moneyView = (TextView) view.findViewById(R.id.tzp_his_deal_item_money);
            holder.commView = (TextView) view.findViewById(R.id.tzp_his_deal_item_comm);
            holder.dealNoView = (TextView) view.findViewById(R.id.tzp_his_deal_item_deal_no);
            holder.timeView = (TextView) view.findViewById(R.id.tzp_his_deal_item_time);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = items.get(position);
        holder.wareView.setText(RowText.TZP.ware(row));
        // The side view is written by RowText.TZP.showSide from the raw BUYORSAL value, not by a
        // setText call here.
        RowText.TZP.showSide(holder.sideView, row.get("BUYORSAL"));
        holder.priceView.setText(RowText.TZP.money(row, "PRICE"));
        holder.numView.setText(RowText.TZP.get(row, "NUM"));
        holder.moneyView.setText(RowText.TZP.money(row, "MONEY"));
        // The 手续费 and 成交号 labels are added here; price, money and commission all go through
        // RowText.TZP.money.
        holder.commView.setText("手续费 " + RowText.TZP.money(row, "COMM"));
        holder.dealNoView.setText("成交号 " + RowText.TZP.get(row, "DEALNO"));
        // Date and time come from separate helpers and are joined with one space.
        holder.timeView.setText(RowText.TZP.date(row) + " " + RowText.TZP.time(row));
        return view;
    }

    /**
     * Static holder for the eight text views, kept in the item view's tag so recycled views skip
     * findViewById.
     */
    private static final class ViewHolder {
        TextView wareView;
        TextView sideView;
        TextView priceView;
        TextView numView;
        TextView moneyView;
        TextView commView;
        TextView dealNoView;
        TextView timeView;
    }
}
