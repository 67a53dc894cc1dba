/*
 * Shows each own-detail row as one list item and makes the item a tap target for that holding. The
 * layout is inflated only when no view is offered for reuse, and its four text views are cached in
 * a ViewHolder stored as the tag. Each call rewrites all of them and attaches a fresh
 * HoldingClickListener bound to the current row. Field text and signed profit come from
 * RowText.NFXG.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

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
 * 资金持仓页的持仓明细（queryOwnDetail 的行）：商品、持有数量/融货数量、均价/现价、浮动盈亏。
 * 点一行把该持仓交给交易页（XGAtyFragmentTransaction.selectHolding），买卖页据此预填数量。
 */
public final class OwnDetailAdapter extends BaseListAdapter<Map<String, String>> {

    public OwnDetailAdapter(Context context, ArrayList<Map<String, String>> items) {
        super(context, items);
    }

    private static final class ViewHolder {
        TextView wareView;      // 商品
        TextView numView;       // 持有数量/融货数量
        TextView priceView;     // 均价/现价
        TextView profitView;    // 浮动盈亏
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xg_trade_own_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) convertView.findViewById(R.id.xg_own_item_tv_ware);
            holder.numView = (TextView) convertView.findViewById(R.id.xg_own_item_tv_num);
            holder.priceView = (TextView) convertView.findViewById(R.id.xg_own_item_tv_price);
            holder.profitView = (TextView) convertView.findViewById(R.id.xg_own_item_tv_floatpl);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> row = items.get(position);
        holder.wareView.setText(RowText.NFXG.ware(row));
        // GOODSNUM goes on the first line and RHNUMBER on the second, in one view.
        holder.numView.setText(RowText.NFXG.get(row, "GOODSNUM") + "\n" + RowText.NFXG.get(row, "RHNUMBER"));
        holder.priceView.setText(RowText.NFXG.get(row, "AVGPRICE") + "\n" + RowText.NFXG.get(row, "NEWPRICE"));
        RowText.NFXG.showSigned(holder.profitView, RowText.NFXG.get(row, "FLOATPL"));
        // Set on each bind rather than once at inflation, because a recycled view must report the
        // row it now shows; the new listener replaces the old one.
        convertView.setOnClickListener(new HoldingClickListener(context, row));
        return convertView;
    }
}
