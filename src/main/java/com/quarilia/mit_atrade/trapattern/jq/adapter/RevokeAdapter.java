package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.trapattern.common.adapter.RevokeListAdapter;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 撤单列表适配器, rows of queryOrderPage: a check box whose tag is the selection key
 * "ORDERNO,WAREID", WAREID, side BUYORSAL with OPENFLAT, 委托价 TRUSTPRICE / 委托量 TRUSTNUM,
 * 预扣保证金 YKBAIL, ORDERNO. Every change of a box, whether the row or the box itself was tapped,
 * is posted to the handler as 10007 with arg1 20002 (selected) or 20003 (deselected) and the key
 * as obj. The adapter remembers the checked keys, so recycled rows show the right state; keys of
 * rows that left the list are dropped on the next notifyDataSetChanged.
 */
public class RevokeAdapter<T> extends RevokeListAdapter<T> {

    public RevokeAdapter(Context context, ArrayList<T> items, Handler handler) {
        super(context, items, handler, 10007, 20002, 20003);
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
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        String key = keyOf(row);
        bindBox(holder.selectedBox, key, view);
        onBoxChanged(view, isChecked(key));

        holder.wareView.setText(row.get("WAREID") == null ? "--" : row.get("WAREID"));
        boolean buy = "B".equals(row.get("BUYORSAL"));
        holder.typeView.setText((buy ? "买" : "卖") + DealDetailAdapter.openFlatName(row.get("OPENFLAT")));
        holder.typeView.setTextColor(buy ? CommonUtil.RED_COLOR : CommonUtil.GREEN_COLOR);
        holder.priceView.setText(NumberUtil.formatDecimal(row.get("TRUSTPRICE"), 2));
        holder.numView.setText(NumberUtil.formatQuantity(row.get("TRUSTNUM")));
        holder.bailView.setText(NumberUtil.formatDecimal(row.get("YKBAIL"), 2));
        holder.orderNoView.setText(row.get("ORDERNO") == null ? "--" : row.get("ORDERNO"));
        return view;
    }

    /** 选中键: ORDERNO + "," + WAREID, the form the revoke screen matches and cancelOrders splits */
    @Override
    protected String keyOf(Map<String, String> row) {
        return row.get("ORDERNO") + "," + row.get("WAREID");
    }

    /** 选中的行换成选中的底色 */
    @Override
    protected void onBoxChanged(View row, boolean checked) {
        row.setBackgroundResource(checked ? R.drawable.bg_list_item_active : R.drawable.bg_list_item);
    }

    private static final class ViewHolder {
        CheckBox selectedBox;
        TextView wareView;
        TextView typeView;
        TextView priceView;
        TextView numView;
        TextView bailView;
        TextView orderNoView;
    }
}
