/*
 * Fills the query row's variable cells for order history and shows the fifth cell, which holds the
 * time. Here the state sits in the fourth cell, not the fifth as in OrderAdapter.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;

import com.quarilia.mit_atrade.trapattern.common.adapter.RowText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 历史委托列表（查询页类型 1，分页）：类型、商品、委托价/数量、状态、时间。
 */
public final class OrderHistoryAdapter<T extends Map<String, String>> extends QueryRowAdapter<T> {

    public OrderHistoryAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @Override
    void showColumns(QueryRowHolder holder, Map<String, String> row) {
        // PRICE and NUM share one cell, split by a line break.
        holder.three.setText(RowText.NFXG.get(row, "PRICE") + "\n" + RowText.NFXG.get(row, "NUM"));
        holder.four.setText(RowText.NFXG.orderState(row.get("STATE")));
        holder.five.setText(RowText.NFXG.get(row, "TIME"));
        holder.showFifth(true);
    }
}
