/*
 * Binds a list of string-keyed quote rows to list item views and turns taps on each row's three
 * action buttons into handler messages. getView reuses views through a tag-held ViewHolder, shows
 * "--" for missing fields, and colours prices by comparing them with SETPRICE through
 * CommonUtil.compareColor. The buy/sell flag is shared state read by every getView, so changing it
 * redraws the whole list. Each bind installs fresh click listeners that remember the row position,
 * and a click copies the row at the time it fires, not when the view was bound.
 */
package com.quarilia.mit_atrade.market.adapter;

import android.content.Context;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.trapattern.common.bean.DetailHolder;
import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 多板块行情（MarketFragment）和 OTC/挂牌行情（AtyMarket）的列表适配器。
 * <p>
 * 每行显示品种名称与品种ID、最新价、按买卖方向的一档价和涨跌幅；点行展开（SlideExpandableAdapter）
 * 三个按钮，点按钮向 handler 发消息：10000 品种详情、10001 分时K线、10002 交易。消息的 Bundle 带
 * "MAP"（DetailHolder，该行行情的副本）和 "position"（行号的文本）。
 * <p>
 * 买卖方向 "B"（买入）显示卖一价（SALPRICE1，买入时成交的价）；"S"（卖出）显示买一价（BUYPRICE1）。
 *
 * @param <T> 行数据（品种行情）
 */
public class MarketListAdapter<T extends Map<String, String>> extends BaseAdapter {

    private final Context context;
    /**
     * Held by reference, not copied; changes to this list show after notifyDataSetChanged.
     */
    private final List<T> markets;
    /**
     * May be null; button clicks then do nothing.
     */
    private final Handler handler;
    /** 买卖方向 B/S */
    private String bsFlag = "B";

    public MarketListAdapter(Context context, List<T> markets, Handler handler) {
        this.context = context;
        this.markets = markets;
        this.handler = handler;
    }

    /**
     * 设置买卖方向（"B" 或 "S"），并刷新列表
     */
    public void setBsFlag(String bsFlag) {
        this.bsFlag = bsFlag;
        // The redraw is needed because the side-price column depends on the flag.
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        // A null list reports zero rows; getItem itself does not check for null.
        return markets == null ? 0 : markets.size();
    }

    @Override
    public T getItem(int position) {
        return markets.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // A view is inflated only when there is none to recycle; the holder spares repeated
        // findViewById lookups on reuse.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.market_list_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) convertView.findViewById(R.id.tv_market_name);
            holder.codeView = (TextView) convertView.findViewById(R.id.tv_market_code);
            holder.priceView = (TextView) convertView.findViewById(R.id.tv_market_price);
            holder.sidePriceView = (TextView) convertView.findViewById(R.id.tv_market_side_price);
            holder.zdfView = (TextView) convertView.findViewById(R.id.tv_market_zdf);
            holder.detailButton = (Button) convertView.findViewById(R.id.btn_market_detail);
            holder.chartButton = (Button) convertView.findViewById(R.id.btn_market_chart);
            holder.tradeButton = (Button) convertView.findViewById(R.id.btn_market_trade);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }

        Map<String, String> market = getItem(position);
        // Reference price that every colour in the row is compared against.
        String setPrice = market.get("SETPRICE");
        holder.nameView.setText(textOf(market.get("WARENAME")));
        holder.codeView.setText(textOf(market.get("WAREID")));

        holder.priceView.setText(textOf(market.get("NEWPRICE")));
        holder.priceView.setTextColor(CommonUtil.compareColor(market.get("NEWPRICE"), setPrice));

        // Any flag other than "S" shows the sell price, so "B" shows SALPRICE1.
        String sidePrice = "S".equals(bsFlag) ? market.get("BUYPRICE1") : market.get("SALPRICE1");
        holder.sidePriceView.setText(textOf(sidePrice));
        holder.sidePriceView.setTextColor(CommonUtil.compareColor(sidePrice, setPrice));

        String zdf = market.get("ZDF");
        // A missing or "--" change stays "--"; a value such as 1.25 shows as 1.25%.
        holder.zdfView.setText(zdf == null || "--".equals(zdf) ? "--" : zdf + "%");
        // The change column is coloured by NEWPRICE against SETPRICE, not by the change value
        // itself.
        holder.zdfView.setTextColor(CommonUtil.compareColor(market.get("NEWPRICE"), setPrice));

        // Listeners are replaced on every bind because a recycled view may now show another
        // position.
        holder.detailButton.setOnClickListener(new ActionClickListener(10000, position));
        holder.chartButton.setOnClickListener(new ActionClickListener(10001, position));
        holder.tradeButton.setOnClickListener(new ActionClickListener(10002, position));
        return convertView;
    }

    private static String textOf(String value) {
        // Placeholder for any missing field.
        return value == null ? "--" : value;
    }

    private static final class ViewHolder {
        TextView nameView;
        TextView codeView;
        TextView priceView;
        TextView sidePriceView;
        TextView zdfView;
        Button detailButton;
        Button chartButton;
        Button tradeButton;
    }

    /**
     * 行内按钮：把该行行情和行号发给 handler
     */
    private final class ActionClickListener implements View.OnClickListener {
        private final int what;
        private final int position;

        ActionClickListener(int what, int position) {
            this.what = what;
            this.position = position;
        }

        @Override
        public void onClick(View v) {
            // Guards against a missing handler and against a position past the end when the list
            // has shrunk since binding.
            if (handler == null || position >= getCount()) {
                return;
            }
            DetailHolder detail = new DetailHolder();
            // The row is copied into a new HashMap so the message carries a snapshot that later
            // updates to the row do not change.
            detail.setData(new HashMap<String, String>(getItem(position)));
            Bundle data = new Bundle();
            data.putSerializable("MAP", detail);
            // The position goes as text, e.g. row 3 as "3".
            data.putString("position", String.valueOf(position));
            // obtainMessage ties the message to this handler, so sendToTarget delivers it there.
            Message msg = handler.obtainMessage(what);
            msg.setData(data);
            msg.sendToTarget();
        }
    }
}
