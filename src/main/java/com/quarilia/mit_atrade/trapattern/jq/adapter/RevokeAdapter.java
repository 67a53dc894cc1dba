package com.quarilia.mit_atrade.trapattern.jq.adapter;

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
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

/**
 * 撤单列表适配器, rows of queryOrderPage: a check box whose tag is the selection key
 * "ORDERNO,WAREID", WAREID, side BUYORSAL with OPENFLAT, 委托价 TRUSTPRICE / 委托量 TRUSTNUM,
 * 预扣保证金 YKBAIL, ORDERNO. Every change of a box, whether the row or the box itself was tapped,
 * is posted to the handler as 10007 with arg1 20002 (selected) or 20003 (deselected) and the key
 * as obj. The adapter remembers the checked keys, so recycled rows show the right state; keys of
 * rows that left the list are dropped on the next notifyDataSetChanged.
 */
public class RevokeAdapter<T> extends BaseListAdapter<T> {

    private final Handler handler;
    private final Set<String> checkedKeys = new HashSet<String>();

    public RevokeAdapter(Context context, ArrayList<T> items, Handler handler) {
        super(context, items);
        this.handler = handler;
    }

    @SuppressWarnings("unchecked")
    @Override
    public void notifyDataSetChanged() {
        if (checkedKeys != null && items != null) {
            Set<String> present = new HashSet<String>();
            for (T item : items) {
                present.add(keyOf((Map<String, String>) item));
            }
            for (Iterator<String> it = checkedKeys.iterator(); it.hasNext();) {
                if (!present.contains(it.next())) {
                    it.remove();
                }
            }
        }
        super.notifyDataSetChanged();
    }

    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jq_trade_revoke_item, parent, false);
            holder = new ViewHolder();
            holder.selectedBox = (CheckBox) view.findViewById(R.id.cb_selected);
            holder.wareView = (TextView) view.findViewById(R.id.jq_trade_revoke_item_ware);
            holder.typeView = (TextView) view.findViewById(R.id.jq_trade_revoke_item_type);
            holder.priceView = (TextView) view.findViewById(R.id.jq_trade_revoke_item_trust_price);
            holder.numView = (TextView) view.findViewById(R.id.jq_trade_revoke_item_trust_num);
            holder.bailView = (TextView) view.findViewById(R.id.jq_trade_revoke_item_yk_bail);
            holder.orderNoView = (TextView) view.findViewById(R.id.jq_trade_revoke_item_order_no);
            holder.rowView = view;
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        String key = keyOf(row);
        boolean checked = checkedKeys.contains(key);
        // Bound without the listener, so showing a recycled row posts nothing.
        holder.selectedBox.setOnCheckedChangeListener(null);
        holder.selectedBox.setTag(key);
        holder.selectedBox.setChecked(checked);
        holder.selectedBox.setOnCheckedChangeListener(new BoxListener(holder));
        view.setBackgroundResource(checked ? R.drawable.bg_list_item_active : R.drawable.bg_list_item);

        holder.wareView.setText(row.get("WAREID") == null ? "--" : row.get("WAREID"));
        boolean buy = "B".equals(row.get("BUYORSAL"));
        holder.typeView.setText((buy ? "买" : "卖") + DealDetailAdapter.openFlatName(row.get("OPENFLAT")));
        holder.typeView.setTextColor(buy ? CommonUtil.RED_COLOR : CommonUtil.GREEN_COLOR);
        holder.priceView.setText(NumberUtil.format(row.get("TRUSTPRICE"), 2));
        holder.numView.setText(NumberUtil.formatQuantity(row.get("TRUSTNUM")));
        holder.bailView.setText(NumberUtil.format(row.get("YKBAIL"), 2));
        holder.orderNoView.setText(row.get("ORDERNO") == null ? "--" : row.get("ORDERNO"));
        return view;
    }

    /** 选中键: ORDERNO + "," + WAREID, the form the revoke screen matches and cancelOrders splits */
    private static String keyOf(Map<String, String> row) {
        return row.get("ORDERNO") + "," + row.get("WAREID");
    }

    private final class BoxListener implements CompoundButton.OnCheckedChangeListener {
        private final ViewHolder holder;

        BoxListener(ViewHolder holder) {
            this.holder = holder;
        }

        @Override
        public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
            String key = (String) buttonView.getTag();
            Message msg = handler.obtainMessage(10007);
            if (isChecked) {
                checkedKeys.add(key);
                msg.arg1 = 20002;
                holder.rowView.setBackgroundResource(R.drawable.bg_list_item_active);
            } else {
                checkedKeys.remove(key);
                msg.arg1 = 20003;
                holder.rowView.setBackgroundResource(R.drawable.bg_list_item);
            }
            msg.obj = key;
            msg.sendToTarget();
        }
    }

    private static final class ViewHolder {
        CheckBox selectedBox;
        TextView wareView;
        TextView typeView;
        TextView priceView;
        TextView numView;
        TextView bailView;
        TextView orderNoView;
        View rowView;
    }
}
