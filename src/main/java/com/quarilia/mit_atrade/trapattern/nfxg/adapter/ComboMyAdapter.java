/*
 * Binds each queryMyCombos row to a recycled item view with four TextViews. Every cell's text
 * comes from RowText.NFXG.get, and the validity cell joins two fields into one.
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
 * 我的套餐列表（queryMyCombos 的行）：套餐名称、管理费额度、价格、有效期。
 */
public final class ComboMyAdapter extends BaseListAdapter<Map<String, String>> {

    public ComboMyAdapter(Context context, ArrayList<Map<String, String>> items) {
        super(context, items);
    }

    private static final class ViewHolder {
        TextView nameView;    // 套餐名称
        TextView quotaView;   // 管理费额度
        TextView priceView;   // 价格
        TextView dateView;    // 有效期
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A new row view is inflated and its four TextViews are looked up once, then stored as the
        // view's tag, so a recycled view can skip findViewById.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xg_trade_combo_my_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.xg_combo_my_item_tv_comm);
            holder.quotaView = (TextView) convertView.findViewById(R.id.xg_combo_my_item_tv_quota);
            holder.priceView = (TextView) convertView.findViewById(R.id.xg_combo_my_item_tv_price);
            holder.dateView = (TextView) convertView.findViewById(R.id.xg_combo_my_item_tv_valid_date);
            convertView.setTag(holder);
        } else {
            // A recycled view always carries a ViewHolder, because every view this adapter
            // inflates has one set before it is returned.
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> row = items.get(position);
        holder.nameView.setText(RowText.NFXG.get(row, "COMM"));
        holder.quotaView.setText(RowText.NFXG.get(row, "QUOTA"));
        holder.priceView.setText(RowText.NFXG.get(row, "PRICE"));
        // The period is shown as the BEGIN_DATE text, a tilde, then the VALID_DATE text, with
        // whatever RowText returns for each field put in as it is.
        holder.dateView.setText(RowText.NFXG.get(row, "BEGIN_DATE") + "~" + RowText.NFXG.get(row, "VALID_DATE"));
        return convertView;
    }
}
