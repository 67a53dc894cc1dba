/*
 * Binds each queryConditionList row to a recycled item view with six TextViews and makes the whole
 * row a tap target that reports the row to the Handler given at construction. The side and
 * trigger-state codes are turned into text by RowText.NFXG. The set time is styled light gray
 * through CommonUtil.applyTextStyle with FORMAT_TIME.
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
 * 条件单列表（queryConditionList 的行）：商品、触发条件、委托价、方向/数量、状态、设置时间。
 * 点一行向条件单页的 handler 发 what=0、obj=该行（已触发看详情，未触发问是否撤销，已撤单看详情）。
 */
public final class ConditionListAdapter extends BaseListAdapter<Map<String, String>> {

    /**
     * This handler is shared by the listeners of every row and held for the adapter's lifetime.
     */
    private final Handler handler;

    public ConditionListAdapter(Context context, ArrayList<Map<String, String>> items, Handler handler) {
        super(context, items);
        this.handler = handler;
    }

    private static final class ViewHolder {
        TextView wareView;       // 商品
        TextView conditionView;  // 触发条件
        TextView priceView;      // 委托价
        TextView tradeView;      // 方向/数量
        TextView stateView;      // 状态
        TextView timeView;       // 设置时间
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        // The six TextViews are looked up only when a view is first inflated; later binds reuse
        // them from the tag.
        if (convertView == null) {
            convertView = LayoutInflater.from(context).inflate(R.layout.xg_trade_cond_item, parent, false);
            holder = new ViewHolder();
            holder.wareView = (TextView) convertView.findViewById(R.id.xg_cond_item_tv_ware);
            holder.conditionView = (TextView) convertView.findViewById(R.id.xg_cond_item_tv_condition);
            holder.priceView = (TextView) convertView.findViewById(R.id.xg_cond_item_tv_price);
            holder.tradeView = (TextView) convertView.findViewById(R.id.xg_cond_item_tv_trade);
            holder.stateView = (TextView) convertView.findViewById(R.id.xg_cond_item_tv_state);
            holder.timeView = (TextView) convertView.findViewById(R.id.xg_cond_item_tv_settime);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        final Map<String, String> row = items.get(position);
        holder.wareView.setText(RowText.NFXG.ware(row));
        holder.conditionView.setText(RowText.NFXG.get(row, "CONDITION"));
        holder.priceView.setText(RowText.NFXG.get(row, "PRICE"));
        // BUYORSAL goes through RowText.NFXG.side and NUM goes through get, joined by a slash, so
        // a NUM of 100 shows as the side text followed by /100.
        holder.tradeView.setText(RowText.NFXG.side(row.get("BUYORSAL")) + "/" + RowText.NFXG.get(row, "NUM"));
        // STATE is passed raw to triggerState rather than through get, so the cell shows the text
        // mapped from the code, not the field value itself.
        holder.stateView.setText(RowText.NFXG.triggerState(row.get("STATE")));
        // The time cell is styled and filled in one call, so the gray style is applied again on
        // every bind, recycled views included.
        CommonUtil.applyTextStyle(holder.timeView, CommonUtil.TYPE_LIGHT_GRAY, RowText.NFXG.get(row, "SETTIME"),
                CommonUtil.FORMAT_TIME);
        // The click listener is replaced on every bind, so a recycled view always reports the row
        // it is showing now.
        convertView.setOnClickListener(new RowClickListener(handler, row));
        return convertView;
    }
}
