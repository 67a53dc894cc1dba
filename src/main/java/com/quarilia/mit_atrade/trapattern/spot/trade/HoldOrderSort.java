/*
 * Shared sorter for the hold-list headers: it hides all arrows, shows the clicked one, and hands
 * the key and direction to a new SortTask that sorts the adapter's data in the background.
 */
package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.view.View;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.trapattern.common.bean.RequestParams;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.sxjl.xsjy.fts.R;

/**
 * 持仓列表按一列排序（HandForNum/CostPrice/LoseMarketVal 三个表头共用）：隐藏三个箭头，只显示被点列的
 * 箭头（向下为大的在前，向上为小的在前），再用 SortTask 在后台排好后刷新列表。
 */
final class HoldOrderSort {

    private HoldOrderSort() {
    }

    static void sort(BuySaleFragment fragment, ImageButton arrow, String key, boolean largestFirst) {
        // Hides every view in fragment.highlightViews, so only the arrow passed in stays visible.
        SortTask.hideViews(fragment.highlightViews);
        arrow.setImageResource(largestFirst ? R.drawable.ic_arrow_down : R.drawable.ic_arrow_up);
        arrow.setVisibility(View.VISIBLE);
        // SortTask puts the largest value first under ASC.
        RequestParams params = new RequestParams(largestFirst ? RequestParams.ASC : RequestParams.DESC, key,
                fragment.holdOrderAdapter);
        // A fresh SortTask is created each call because an AsyncTask can execute only once.
        new SortTask().execute(params);
    }
}
