/*
 * Binds each queryStopOrders row to a recycled item view with five TextViews and makes the whole
 * row report itself to the Handler given at construction. Two cells join a pair of fields with a
 * slash. The state code is mapped by triggerState, and the time cell is styled through
 * CommonUtil.applyTextStyle.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.trapattern.common.adapter.RowText;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 止盈止损单列表（queryStopOrders 的行）：商品、止盈价/止损价、委托数量/成交数量、状态、设置时间。
 * 点一行向止盈止损页的 handler 发 what=0、obj=该行。
 */
public final class OrderListAdapter extends BaseListAdapter<Map<String, String>> {

    /**
     * This handler is shared by the click listeners of every row.
     */
    private final Handler handler;

    public OrderListAdapter(Context context, ArrayList<Map<String, String>> items, Handler handler) {
        super(context, items);
        this.handler = handler;
    }

    private static final class ViewHolder {
        TextView wareView;    // 商品
        TextView priceView;   // 止盈价/止损价
        TextView numView;     // 委托数量/成交数量
        TextView stateView;   // 状态
        TextView timeView;    // 设置时间
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The five TextViews are looked up only when a view is first inflated and are kept in the
        // tag for reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xg_trade_zszy_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) convertView.findViewById(R.id.xg_zszy_item_tv_ware);
            holder.priceView = (TextView) convertView.findViewById(R.id.xg_zszy_item_tv_price);
            holder.numView = (TextView) convertView.findViewById(R.id.xg_zszy_item_tv_num);
            holder.stateView = (TextView) convertView.findViewById(R.id.xg_zszy_item_tv_state);
            holder.timeView = (TextView) convertView.findViewById(R.id.xg_zszy_item_tv_settime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        Map<String, String> row = items.get(position);
        holder.wareView.setText(RowText.NFXG.ware(row));
        // Take-profit and stop-loss share one cell as UPPRICE/DOWNPRICE; for example, 12.5 and
        // 10.0 show as 12.5/10.0.
        holder.priceView.setText(RowText.NFXG.get(row, "UPPRICE") + "/" + RowText.NFXG.get(row, "DOWNPRICE"));
        // The second figure comes from SERIALNUM and follows NUM, so a NUM of 100 and a SERIALNUM
        // of 40 show as 100/40.
        holder.numView.setText(RowText.NFXG.get(row, "NUM") + "/" + RowText.NFXG.get(row, "SERIALNUM"));
        // STATE goes raw to triggerState, the same mapping the condition list uses, so both lists
        // show the same state text for the same code.
        holder.stateView.setText(RowText.NFXG.triggerState(row.get("STATE")));
        CommonUtil.applyTextStyle(holder.timeView, CommonUtil.TYPE_LIGHT_GRAY, RowText.NFXG.get(row, "SETTIME"),
                CommonUtil.FORMAT_TIME);
        // The listener is set again on every bind, so a recycled row never reports the stop order
        // it showed before.
        convertView.setOnClickListener(new RowClickListener(handler, row));
        return convertView;
    }
}
