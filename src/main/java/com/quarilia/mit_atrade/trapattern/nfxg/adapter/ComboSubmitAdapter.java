/*
 * Binds each queryComboList row to a recycled item with four texts and an apply button. Taps go to
 * the screen through the Handler given at construction. The adapter itself sends no request; the
 * screen's handler decides what applying does with the row it receives.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.trapattern.common.adapter.RowText;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 可申购套餐列表（queryComboList 的行）：套餐名称、管理费额度、价格、期限天数和“申请”按钮。
 * 按钮向申购页的 handler 发 what=0、obj=该行（页面读 COMM 与 TAOCANID）。
 */
public final class ComboSubmitAdapter extends BaseListAdapter<Map<String, String>> {

    /**
     * This handler is held for the adapter's lifetime and shared by the listeners of every row's
     * button.
     */
    private final Handler handler;

    public ComboSubmitAdapter(Context context, ArrayList<Map<String, String>> items, Handler handler) {
        super(context, items);
        this.handler = handler;
    }

    private static final class ViewHolder {
        TextView nameView;    // 套餐名称
        TextView quotaView;   // 管理费额度
        TextView priceView;   // 价格
        TextView daysView;    // 期限
        Button applyButton;   // 申请
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // Each new view is inflated once and its five views are looked up once; the holder stored
        // in the tag lets recycled views skip these lookups.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xg_trade_combo_do_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.xg_combo_do_item_tv_comm);
            holder.quotaView = (TextView) convertView.findViewById(R.id.xg_combo_do_item_tv_quota);
            holder.priceView = (TextView) convertView.findViewById(R.id.xg_combo_do_item_tv_price);
            holder.daysView = (TextView) convertView.findViewById(R.id.xg_combo_do_item_tv_days);
            holder.applyButton = (Button) convertView.findViewById(R.id.xg_combo_do_item_btn_apply);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> row = items.get(position);
        holder.nameView.setText(RowText.NFXG.get(row, "COMM"));
        holder.quotaView.setText(RowText.NFXG.get(row, "QUOTA"));
        holder.priceView.setText(RowText.NFXG.get(row, "PRICE"));
        holder.daysView.setText(RowText.NFXG.get(row, "DAYS"));
        // A new listener is set on every bind, not only when the view is inflated. Otherwise a
        // recycled view's button would keep the row it showed before, and a tap would apply for
        // the wrong combo.
        holder.applyButton.setOnClickListener(new RowClickListener(handler, row));
        return convertView;
    }
}
