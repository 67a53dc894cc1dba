/*
 * Binds each position row to a recycled item view. The first call for a view inflates the layout
 * and caches its twelve child views in a ViewHolder stored as the view's tag; later calls reuse
 * that holder. The texts are then rewritten from the row map through OtcRowText. Each close button
 * gets a new CloseClickListener that carries the current row and the target screen class, which is
 * how a tap knows which position to close.
 */
package com.quarilia.mit_atrade.trapattern.otc.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyTransMarketCP;
import com.quarilia.mit_atrade.trapattern.otc.trade.OtcAtyTransSpecialCP;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 建仓/平仓页的持仓明细（OtcApi.queryPage 的 DATAS 行），包在 SlideExpandableAdapter 里：
 * 行首（expandable_toggle_button）为品种 WARE_NAME、方向 BUY_SALE、持仓量 HOLD_NUM、持仓价 HOLD_PRICE、
 * 计价 COUNT_PRICE、浮动盈亏 HOLD_DIFF（行情推送随时改写后两项）；展开区（expandable）为建仓单号
 * BUILD_NO、建仓日期 BUILD_DATE、止损 DOWNPRICE、止盈 UPPRICE，和“市价平仓”“指价平仓”两个按钮，
 * 分别以本行（extra "OtcEntyProduct"，DetailHolder）打开 OtcAtyTransMarketCP、OtcAtyTransSpecialCP。
 */
public class PositionAdapter<T> extends BaseListAdapter<T> {

    public PositionAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    /**
     * Items are typed T but read as Map<String, String>, so this adapter must only be given such
     * maps, or the cast below throws ClassCastException.
     */
    @SuppressWarnings("unchecked")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        // A null convertView means the list has no view to recycle, so the layout is inflated and
        // its children are looked up once here.
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.otc_position_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) view.findViewById(R.id.otc_position_item_ware);
            holder.sideView = (TextView) view.findViewById(R.id.otc_position_item_side);
            holder.numView = (TextView) view.findViewById(R.id.otc_position_item_hold_num);
            holder.holdPriceView = (TextView) view.findViewById(R.id.otc_position_item_hold_price);
            holder.countPriceView = (TextView) view.findViewById(R.id.otc_position_item_count_price);
            holder.holdDiffView = (TextView) view.findViewById(R.id.otc_position_item_hold_diff);
            holder.buildNoView = (TextView) view.findViewById(R.id.otc_position_item_build_no);
            holder.buildDateView = (TextView) view.findViewById(R.id.otc_position_item_build_date);
            holder.downPriceView = (TextView) view.findViewById(R.id.otc_position_item_down_price);
            holder.upPriceView = (TextView) view.findViewById(R.id.otc_position_item_up_price);
            holder.marketCloseButton = (Button) view.findViewById(R.id.otc_position_btn_market_cp);
            holder.specialCloseButton = (Button) view.findViewById(R.id.otc_position_btn_special_cp);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, String> row = (Map<String, String>) items.get(position);
        holder.wareView.setText(OtcRowText.wareName(row, "WARE_NAME", "WARE_ID"));
        OtcRowText.setPositionSide(holder.sideView, row, "BUY_SALE");
        holder.numView.setText(OtcRowText.quantity(row, "HOLD_NUM"));
        // Hold and count prices are shown as received and are not rescaled, unlike the profit,
        // which goes through amount with two decimals.
        holder.holdPriceView.setText(OtcRowText.text(row, "HOLD_PRICE"));
        holder.countPriceView.setText(OtcRowText.text(row, "COUNT_PRICE"));
        // The neutral profit colour is taken from the quantity view, which nothing here recolours.
        // A zero or non-numeric profit therefore matches the plain text next to it.
        OtcRowText.setProfit(holder.holdDiffView, row, "HOLD_DIFF", holder.numView.getCurrentTextColor());
        holder.buildNoView.setText(OtcRowText.text(row, "BUILD_NO"));
        holder.buildDateView.setText(OtcRowText.text(row, "BUILD_DATE"));
        holder.downPriceView.setText(OtcRowText.text(row, "DOWNPRICE"));
        holder.upPriceView.setText(OtcRowText.text(row, "UPPRICE"));
        // Listeners are replaced on every bind because a recycled view must close the row it shows
        // now, not the row it was created for.
        holder.marketCloseButton.setOnClickListener(new CloseClickListener(context, row, OtcAtyTransMarketCP.class));
        holder.specialCloseButton.setOnClickListener(new CloseClickListener(context, row, OtcAtyTransSpecialCP.class));
        return view;
    }

    /**
     * Holds the cached child views of one inflated item, so findViewById runs once per view rather
     * than on every scroll.
     */
    private static final class ViewHolder {
        TextView wareView;
        TextView sideView;
        TextView numView;
        TextView holdPriceView;
        TextView countPriceView;
        TextView holdDiffView;
        TextView buildNoView;
        TextView buildDateView;
        TextView downPriceView;
        TextView upPriceView;
        Button marketCloseButton;
        Button specialCloseButton;
    }
}
