/*
 * Fills the variable cells of the shared query row for deal history: price over quantity, the
 * amount, and the time in the fifth cell, which it always shows.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.content.Context;

import com.quarilia.mit_atrade.trapattern.common.adapter.RowText;

import java.util.ArrayList;
import java.util.Map;

/**
 * 历史成交列表（查询页类型 3，分页）：类型、商品、成交价/成交量、成交额、时间。
 */
public final class DealHistoryAdapter<T extends Map<String, String>> extends QueryRowAdapter<T> {

    public DealHistoryAdapter(Context context, ArrayList<T> items) {
        super(context, items);
    }

    @Override
    void showColumns(QueryRowHolder holder, Map<String, String> row) {
        // A line break stacks PRICE over NUM within the one cell.
        holder.three.setText(RowText.NFXG.get(row, "PRICE") + "\n" + RowText.NFXG.get(row, "NUM"));
        holder.four.setText(RowText.NFXG.get(row, "MONEY"));
        holder.five.setText(RowText.NFXG.get(row, "TIME"));
        holder.showFifth(true);
    }
}
