/*
 * Shows each revocable order as a list item with a checkbox, and keeps which rows are checked in
 * checkedRows. The layout is inflated only when no view is offered for reuse, and its views are
 * cached in a ViewHolder stored as the tag. Each bind rewrites the five text fields and sets the
 * box from checkedRows. It then attaches a RevokeCheckListener for the current row, which updates
 * the set and messages the page's handler.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.trapattern.common.adapter.RowText;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 可撤委托列表（queryRevocableOrders 的行），每行一个勾选框：商品、方向、委托价、数量/成交、委托号。
 * 勾选向撤单页的 handler 发 what=0、arg1=0、obj=该行，取消勾选发 arg1=1。
 * 勾选状态记在本适配器里；撤单页每次重新加载都换一个新适配器，勾选也随之清空。
 */
public final class RevokeOrderAdapter extends BaseListAdapter<Map<String, String>> {

    /**
     * Package-visible so RevokeCheckListener can post through it.
     */
    final Handler handler;
    /**
     * A HashSet compares rows by Map equality, so two rows with identical fields count as one
     * checked entry.
     */
    final Set<Map<String, String>> checkedRows = new HashSet<Map<String, String>>();

    public RevokeOrderAdapter(Context context, ArrayList<Map<String, String>> items, Handler handler) {
        super(context, items);
        this.handler = handler;
    }

    private static final class ViewHolder {
        CheckBox checkBox;      // 选中
        TextView wareView;      // 商品
        TextView sideView;      // 方向
        TextView priceView;     // 委托价
        TextView numView;       // 数量/成交
        TextView serialView;    // 委托号
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xg_trade_revoke_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) convertView.findViewById(R.id.xg_revoke_item_cb);
            holder.wareView = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_ware);
            holder.sideView = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_buyorsal);
            holder.priceView = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_price);
            holder.numView = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_num);
            holder.serialView = (TextView) convertView.findViewById(R.id.xg_revoke_item_tv_serialno);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> row = items.get(position);
        holder.wareView.setText(RowText.NFXG.ware(row));
        RowText.NFXG.showSide(holder.sideView, row.get("BUYORSAL"));
        holder.priceView.setText(RowText.NFXG.get(row, "PRICE"));
        // Quantity and dealt quantity share one view, e.g. NUM 10 and DEALNUM 4 show as 10/4.
        holder.numView.setText(RowText.NFXG.get(row, "NUM") + "/" + RowText.NFXG.get(row, "DEALNUM"));
        holder.serialView.setText(RowText.NFXG.get(row, "SERIALNO"));
        // The listener is dropped before the recycled box is set, so only a user's tap reports.
        holder.checkBox.setOnCheckedChangeListener(null);
        // The box state comes from checkedRows, not from the view, so a reused box shows the tick
        // of the row it now holds.
        holder.checkBox.setChecked(checkedRows.contains(row));
        // Bound to this row, so a later tap records and reports the row currently shown.
        holder.checkBox.setOnCheckedChangeListener(new RevokeCheckListener(this, row));
        return convertView;
    }
}
