package com.quarilia.mit_atrade.trapattern.jq.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quarilia.mit_atrade.commons.base.adapter.BaseListAdapter;
import com.quarilia.mit_atrade.commons.util.CommonUtil;
import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.sxjl.xsjy.fts.R;

import java.util.ArrayList;
import java.util.Map;

/**
 * 五档行情列表适配器 (JQ, SALE, TZP and NFXG order screens). Each row is a map with NAME (卖5..卖1 or
 * 买1..买5), PRICE and QTY; the rows are rebuilt by the screen, which then notifies. The price is
 * coloured against the settle price: red above, green below, white equal or without a price.
 */
public class DepthAdapter extends BaseListAdapter<Map<String, Object>> {

    /** 结算价(昨结算价), the colour reference of the prices */
    private String settlePrice;

    public DepthAdapter(Context context, ArrayList<Map<String, Object>> items) {
        super(context, items);
    }

    /**
     * 设置参考的结算价: SETPRICE of a quote push or YSETPRICE of a depth query.
     */
    public final void setSettlePrice(String settlePrice) {
        this.settlePrice = settlePrice;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        View view = convertView;
        if (view == null) {
            view = LayoutInflater.from(context).inflate(R.layout.jq_trade_depth_item, parent, false);
            holder = new ViewHolder();
            holder.nameView = (TextView) view.findViewById(R.id.jq_trade_depth_item_name);
            holder.priceView = (TextView) view.findViewById(R.id.jq_trade_depth_item_price);
            holder.qtyView = (TextView) view.findViewById(R.id.jq_trade_depth_item_qty);
            view.setTag(holder);
        } else {
            holder = (ViewHolder) view.getTag();
        }
        Map<String, Object> level = items.get(position);
        holder.nameView.setText(text(level.get("NAME")));
        String price = text(level.get("PRICE"));
        if (NumberUtil.isNumeric(price) && NumberUtil.toDouble(price) > 0) {
            holder.priceView.setText(NumberUtil.formatDecimal(price, 2));
            holder.priceView.setTextColor(CommonUtil.compareColor(price, settlePrice));
            holder.qtyView.setText(NumberUtil.formatQuantity(level.get("QTY")));
        } else {
            // Placeholder rows ("--", "0") and levels without a price show dashes.
            holder.priceView.setText("--");
            holder.priceView.setTextColor(CommonUtil.WHITE_COLOR);
            holder.qtyView.setText("--");
        }
        return view;
    }

    private static String text(Object value) {
        return value == null ? "" : value.toString();
    }

    private static final class ViewHolder {
        TextView nameView;
        TextView priceView;
        TextView qtyView;
    }
}
