/*
 * Renders locally stored PreOrder entries and turns the two row buttons into handler messages.
 * getView recycles rows through a ViewHolder, fills the text cells from the PreOrder at that
 * position, and attaches new click listeners that capture that PreOrder. This means a reused view
 * always acts on the row it currently shows. post wraps the order in a Bundle and sends it to the
 * handler given at construction, which decides what happens to the order.
 */
package com.quarilia.mit_atrade.trapattern.sale.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.trapattern.common.bean.PreOrder;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;

/**
 * 本地预埋单列表（SalePreOrderTradeFragment）。每行显示品种、方向（"1" 买，其他卖）、价格（"0" 为市价）、
 * 数量、状态（"0" 未发送，"1" 已发送）和挂单时间，并带“发送”“作废”两个按钮：
 * 发送向 handler 发 10012，作废发 10013，消息的 Bundle 以 "MAP" 带上这一行的 PreOrder。
 */
public class PreOrderAdapter<T> extends BaseListAdapter<T> {

    /**
     * Every send and void request goes to this handler; the adapter never acts on an order itself.
     */
    private final Handler handler;

    public PreOrderAdapter(Context context, ArrayList<T> items, Handler handler) {
        super(context, items);
        this.handler = handler;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.sale_pre_order_list_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.sale_item_tv_ware);
            holder.directionView = (TextView) view.findViewById(R.id.sale_item_tv_direction);
            holder.priceView = (TextView) view.findViewById(R.id.sale_item_tv_price);
            holder.numView = (TextView) view.findViewById(R.id.sale_item_tv_num);
            holder.statusView = (TextView) view.findViewById(R.id.sale_item_tv_status);
            holder.timeView = (TextView) view.findViewById(R.id.sale_item_tv_time);
            holder.sendButton = (Button) view.findViewById(R.id.sale_item_btn_send);
            holder.cancelButton = (Button) view.findViewById(R.id.sale_item_btn_cancel);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        // Declared final so the click listeners created below can capture it.
        final PreOrder order = (PreOrder) items.get(position);
        holder.wareView.setText(order.getWareName() + "(" + order.getWareId() + ")");
        if ("1".equals(order.getBuyOrSale())) {
            holder.directionView.setText("买");
            holder.directionView.setTextColor(CommonUtil.RED_COLOR);
        } else {
            holder.directionView.setText("卖");
            holder.directionView.setTextColor(CommonUtil.GREEN_COLOR);
        }
        String price = order.getPrice();
        // Null, empty and "0" all display as market price; any other string is shown unchanged, so
        // "12.50" stays "12.50".
        holder.priceView.setText((price == null || "".equals(price) || "0".equals(price)) ? "市价" : price);
        holder.numView.setText(order.getNum());
        // Any state other than "1", including null, shows as not sent.
        holder.statusView.setText("1".equals(order.getState()) ? "已发送" : "未发送");
        holder.timeView.setText(formatTime(order.getAddTime()));
        // Listeners are replaced on every bind rather than set once at inflation, because the
        // captured order changes when the view is recycled.
        holder.sendButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(10012, order);
            }
        });
        holder.cancelButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                post(10013, order);
            }
        });
        return view;
    }

    private void post(int what, PreOrder order) {
        // obtainMessage ties the message to this handler, so sendToTarget delivers it there with
        // what set to 10012 or 10013.
        Message msg = handler.obtainMessage(what);
        Bundle data = new Bundle();
        // The whole PreOrder goes under the key "MAP", which the receiver must use to read it
        // back.
        data.putSerializable("MAP", order);
        msg.setData(data);
        msg.sendToTarget();
    }

    /** addTime 为 yyyyMMddHHmmss，显示为 HH:mm:ss；其他格式原样显示 */
    private static String formatTime(String addTime) {
        // Only a 14-character value is split; null shows "--" and any other length is shown as is.
        // Characters 8-9, 10-11 and 12-13 become hours, minutes and seconds, so a value ending in
        // 093015 shows 09:30:15.
        if (addTime == null || addTime.length() != 14) {
            return addTime == null ? "--" : addTime;
        }
        return addTime.substring(8, 10) + ":" + addTime.substring(10, 12) + ":" + addTime.substring(12, 14);
    }

    private static final class ViewHolder {
        TextView wareView;
        TextView directionView;
        TextView priceView;
        TextView numView;
        TextView statusView;
        TextView timeView;
        Button sendButton;
        Button cancelButton;
    }
}
