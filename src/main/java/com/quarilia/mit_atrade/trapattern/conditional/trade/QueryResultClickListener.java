/*
 * Restarts the query at page 1 on a click, so the results replace the whole list.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.View;

/**
 * 查询结果页的点击：从第 1 页重新查询，结果替换列表。
 */
final class QueryResultClickListener implements View.OnClickListener {

    final QueryResultFragment fragment;

    QueryResultClickListener(QueryResultFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onClick(View view) {
        // Set before the request so that it asks for the first page and not the next one.
        fragment.pageIndex = 1;
        fragment.requestQueryData();
    }
}
