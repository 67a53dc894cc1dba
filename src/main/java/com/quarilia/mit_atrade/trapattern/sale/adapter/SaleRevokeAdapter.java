/*
 * Binds each revocable order row to a recycled list item and keeps the set of ticked orders across
 * scrolling. getView builds the row key, restores the tick and background from the selected set,
 * then attaches fresh listeners bound to that key. The checked-change listener updates the set,
 * and the click listener reports the new state to the handler. clearSelection empties the set and
 * redraws, which is how the owner drops every tick at once.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.content.Context;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

/**
 * 可撤委托单列表（SaleRevokeFragment）：行数据为 SaleApi.queryPagedRecords 的 DATAS 行：
 * WARENAME、WAREID、BUYORSAL、PRICE、NUM、DEALNUM、STATUS、SERIALNO、DATE。
 * <p>
 * 每行的勾选框 cb_selected 以 "SERIALNO,WAREID,DATE" 为 tag，这就是撤单时交给 BatchQueryRunnable
 * 的一项（订单号,品种,日期）。勾选状态记在本适配器里，行被复用时照样显示。直接点勾选框时，
 * 与点整行（RevokeItemClickListener）一样向 handler 发 10007（arg1 20002 选中 / 20003 取消，obj 为 tag）。
 * STATUS 为 D（全部成交）或 C（已撤单）的行不能勾选。
 */
public class SaleRevokeAdapter<T> extends BaseListAdapter<T> {

    /**
     * Receives the 10007 messages; it comes from the constructor and is used on every checkbox
     * click, so it must not be null.
     */
    private final Handler handler;
    /** 已勾选行的 tag */
    private final Set<String> selected = new HashSet<String>();

    public SaleRevokeAdapter(Context context, ArrayList<T> items, Handler handler) {
        super(context, items);
        this.handler = handler;
    }

    /**
     * 清掉全部勾选并刷新列表
     */
    public final void clearSelection() {
        // Only the set is cleared; notifyDataSetChanged then makes each getView read the now empty
        // set and untick its row.
        selected.clear();
        notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A row is inflated only when there is no view to reuse; the holder caches the views so
        // recycled rows skip findViewById.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_trade_revoke_list_item, parent, false);
            holder = new ViewHolder();
            holder.checkBox = (CheckBox) view.findViewById(R.id.cb_selected);
            holder.wareView = (TextView) view.findViewById(R.id.sale_item_tv_ware);
            holder.directionView = (TextView) view.findViewById(R.id.sale_item_tv_direction);
            holder.priceView = (TextView) view.findViewById(R.id.sale_item_tv_price);
            holder.numView = (TextView) view.findViewById(R.id.sale_item_tv_num);
            holder.dealNumView = (TextView) view.findViewById(R.id.sale_item_tv_deal_num);
            holder.statusView = (TextView) view.findViewById(R.id.sale_item_tv_status);
            holder.serialView = (TextView) view.findViewById(R.id.sale_item_tv_serial);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        final View rowView = view;
        // T must be a Map<String, String>; a row of another type fails at this cast.
        Map<String, String> row = (Map<String, String>) items.get(position);
        // Example: SERIALNO 1001, WAREID A1 and DATE d give the key 1001,A1,d; a missing field
        // adds the text null, so keys stay distinct only while these three fields identify the
        // order.
        final String key = row.get("SERIALNO") + "," + row.get("WAREID") + "," + row.get("DATE");

        // Listeners are removed before setChecked because on a recycled view the old listeners
        // still hold the previous row's key, and setChecked would add or remove that key from the
        // set.
        holder.checkBox.setOnCheckedChangeListener(null);
        holder.checkBox.setOnClickListener(null);
        holder.checkBox.setTag(key);
        holder.checkBox.setChecked(selected.contains(key));
        String status = row.get("STATUS");
        // INVISIBLE rather than GONE keeps the box's space, so rows line up whether or not it is
        // shown.
        holder.checkBox.setVisibility(("D".equals(status) || "C".equals(status)) ? View.INVISIBLE : View.VISIBLE);
        // Set on every bind because a recycled view keeps the background of the row it last
        // showed.
        view.setBackgroundResource(selected.contains(key) ? R.drawable.bg_list_item_active : R.drawable.bg_list_item);

        // 整行点击也会改勾选框，这里跟着记下勾选状态
        holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
                // Set add and remove ignore duplicates and absent keys, so a repeated callback for
                // the same state changes nothing.
                if (isChecked) {
                    selected.add(key);
                } else {
                    selected.remove(key);
                }
            }
        });
        holder.checkBox.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // By the time onClick runs the checkbox has already toggled, so isChecked is the
                // new state and the checked-change listener has already updated the set.
                boolean checked = ((CheckBox) v).isChecked();
                // rowView is the bound row, captured as final so the listener can repaint its
                // background without a full redraw.
                rowView.setBackgroundResource(checked ? R.drawable.bg_list_item_active : R.drawable.bg_list_item);
                Message msg = handler.obtainMessage(10007);
                // Example: ticking an unticked box sends 10007 with arg1 20002 and the key;
                // unticking it sends 20003 with the same key.
                msg.arg1 = checked ? 20002 : 20003;
                msg.obj = key;
                msg.sendToTarget();
            }
        });

        // Missing text fields show --, while the price goes through NumberUtil.formatDecimal with
        // two decimals instead.
        holder.wareView.setText(SaleRowText.value(row, "WARENAME") + "(" + SaleRowText.value(row, "WAREID") + ")");
        SaleRowText.showDirection(holder.directionView, row.get("BUYORSAL"));
        holder.priceView.setText("委托价 " + NumberUtil.formatDecimal(row.get("PRICE"), 2));
        holder.numView.setText("委托量 " + SaleRowText.value(row, "NUM"));
        holder.dealNumView.setText("成交量 " + SaleRowText.value(row, "DEALNUM"));
        // status is the same value that decided the checkbox visibility above.
        holder.statusView.setText(SaleRowText.orderStatus(status));
        holder.serialView.setText("单号 " + SaleRowText.value(row, "SERIALNO"));
        return view;
    }

    private static final class ViewHolder {
        CheckBox checkBox;
        TextView wareView;
        TextView directionView;
        TextView priceView;
        TextView numView;
        TextView dealNumView;
        TextView statusView;
        TextView serialView;
    }
}
