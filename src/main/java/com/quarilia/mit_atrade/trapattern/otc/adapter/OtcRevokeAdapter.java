/*
 * Shows each revocable OTC order as an item with a checkbox, with summary fields in the head and
 * details in the expanding part. Checked state is tracked through RevokeListAdapter by a string
 * key built from the row, not by the row map. bindBox sets the box from the remembered keys, and
 * onRefreshKey reports each key after a reload. Views are inflated only when none is offered for
 * reuse, and they are cached in a ViewHolder kept as the tag.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarilia.mit_atrade.trapattern.common.adapter.RevokeListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * OTC 可撤委托单（OtcApi.queryRevokeList 的 DATAS 行），包在 SlideExpandableAdapter 里。行首为勾选框、
 * 品种 WARE_NAME、方向 BUYORSAL、委托价 ORDER_PRICE、委托量 ORDER_NUM（点品种一侧展开）；展开区为
 * 委托号 SERIALNO、委托日期 FDATE、时间 ORDER_TIME、止损 DOWNPRICE、止盈 UPPRICE。
 * <p>
 * 勾选的键是 "BUYORSAL,WAREID,FDATE,SERIALNO"，撤单时按逗号拆开。勾选框每次变化向 handler 发 what 0：
 * arg1 0 选中、1 取消，obj 为键。适配器自己记着勾选的键，行被复用时照样显示；列表刷新后已不在列表里的
 * 键被丢掉（发 1），仍在的再发一次 0，页面的已选数与列表所示一致。
 */
public class OtcRevokeAdapter<T> extends RevokeListAdapter<T> {

    public OtcRevokeAdapter(Context context, ArrayList<T> items, Handler handler) {
        // The handler and message codes are handed to RevokeListAdapter, which sends the check
        // messages.
        super(context, items, handler, 0, 0, 1);
    }

    /**
     * The fragment's selection follows what the list shows: keys that left the list are removed
     * there, and the ones still ticked are announced again (the fragment may have cleared its
     * selection before reloading).
     */
    @Override
    protected void onRefreshKey(String key, boolean kept) {
        // kept is passed on as is, so each refreshed key gives one post call: true for a key still
        // listed, false for one that left.
        post(key, kept);
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.otc_revoke_item, parent, false);
            holder = new ViewHolder();
            holder.selectedBox = (CheckBox) view.findViewById(R.id.cb_selected);
            holder.wareView = (TextView) view.findViewById(R.id.otc_revoke_item_ware);
            holder.sideView = (TextView) view.findViewById(R.id.otc_revoke_item_side);
            holder.priceView = (TextView) view.findViewById(R.id.otc_revoke_item_price);
            holder.numView = (TextView) view.findViewById(R.id.otc_revoke_item_num);
            holder.serialView = (TextView) view.findViewById(R.id.otc_revoke_item_serial);
            holder.dateView = (TextView) view.findViewById(R.id.otc_revoke_item_date);
            holder.timeView = (TextView) view.findViewById(R.id.otc_revoke_item_time);
            holder.downPriceView = (TextView) view.findViewById(R.id.otc_revoke_item_down_price);
            holder.upPriceView = (TextView) view.findViewById(R.id.otc_revoke_item_up_price);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        // The key is built before the box is bound, since the box state is looked up by key.
        String key = keyOf(row);
        bindBox(holder.selectedBox, key, view);

        // This list's id field is WAREID, not WARE_ID as in the deal and position rows.
        holder.wareView.setText(OtcRowText.wareName(row, "WARE_NAME", "WAREID"));
        // Order rows use setOrderSide, where deal and position rows use setPositionSide.
        OtcRowText.setOrderSide(holder.sideView, row, "BUYORSAL");
        holder.priceView.setText(OtcRowText.text(row, "ORDER_PRICE"));
        holder.numView.setText(OtcRowText.quantity(row, "ORDER_NUM"));
        holder.serialView.setText(OtcRowText.text(row, "SERIALNO"));
        holder.dateView.setText(OtcRowText.text(row, "FDATE"));
        holder.timeView.setText(OtcRowText.text(row, "ORDER_TIME"));
        holder.downPriceView.setText(OtcRowText.text(row, "DOWNPRICE"));
        holder.upPriceView.setText(OtcRowText.text(row, "UPPRICE"));
        return view;
    }

    /** 勾选的键：方向,品种,日期,委托号 */
    @Override
    protected String keyOf(Map<String, String> row) {
        // Concatenation turns a missing field into "null", so the key always has four parts, e.g.
        // B, W1, D1 and 7 give "B,W1,D1,7". Splitting it back on commas relies on no field
        // containing a comma.
        return row.get("BUYORSAL") + "," + row.get("WAREID") + "," + row.get("FDATE") + "," + row.get("SERIALNO");
    }

    private static final class ViewHolder {
        CheckBox selectedBox;
        TextView wareView;
        TextView sideView;
        TextView priceView;
        TextView numView;
        TextView serialView;
        TextView dateView;
        TextView timeView;
        TextView downPriceView;
        TextView upPriceView;
    }
}
