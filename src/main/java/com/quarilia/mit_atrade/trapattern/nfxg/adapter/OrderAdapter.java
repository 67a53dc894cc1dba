/*
 * Fills the query row's variable cells for today's orders and shows the fifth cell. Two of the
 * cells each stack two fields with a line break, and the state code is mapped to text by
 * orderState.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;

import com.quarilia.mit_atrade.trapattern.common.adapter.RowText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 当日委托列表（查询页类型 0）：类型、商品、委托价/保证金、数量/成交量、状态。
 */
public final class OrderAdapter<T extends Map<String, String>> extends QueryRowAdapter<T> {

    public OrderAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @Override
    void showColumns(QueryRowHolder holder, Map<String, String> row) {
        holder.three.setText(RowText.NFXG.get(row, "PRICE") + "\n" + RowText.NFXG.get(row, "MARGIN"));
        holder.four.setText(RowText.NFXG.get(row, "NUM") + "\n" + RowText.NFXG.get(row, "DEALNUM"));
        // STATE is passed raw instead of through get, so the cell's text comes from orderState's
        // mapping of the code.
        holder.five.setText(RowText.NFXG.orderState(row.get("STATE")));
        holder.showFifth(true);
    }
}
