/*
 * Holds the five column views of one query row plus the divider before the fifth, looked up once
 * from the inflated item, and hides or shows the fifth column together with its divider.
 */
package com.quarilia.mit_atrade.trapattern.nfxg.adapter;

import android.view.View;
import android.widget.TextView;

import com.sxjl.xsjy.fts.R;

/**
 * 查询结果行（xg_trade_query_results_item）的五列，列与查询页表头的五个按钮对齐。
 */
final class QueryRowHolder {
    final TextView one;
    final TextView two;
    final TextView three;
    final TextView four;
    final TextView five;
    final View fiveDivider;

    QueryRowHolder(View view) {
        one = (TextView) view.findViewById(R.id.xg_query_item_tv_one);
        two = (TextView) view.findViewById(R.id.xg_query_item_tv_two);
        three = (TextView) view.findViewById(R.id.xg_query_item_tv_three);
        four = (TextView) view.findViewById(R.id.xg_query_item_tv_four);
        five = (TextView) view.findViewById(R.id.xg_query_item_tv_five);
        fiveDivider = view.findViewById(R.id.xg_query_item_divider_five);
    }

    /** 只有四列的查询（当日成交）隐藏第五列，和表头一致 */
    void showFifth(boolean shown) {
        // GONE rather than INVISIBLE, so the hidden column and its divider take no room in the
        // row.
        five.setVisibility(shown ? View.VISIBLE : View.GONE);
        fiveDivider.setVisibility(shown ? View.VISIBLE : View.GONE);
    }
}
