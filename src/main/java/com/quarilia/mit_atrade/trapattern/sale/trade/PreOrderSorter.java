/*
 * Sorts the fragment's preOrderList in place by one numeric column on the calling thread, shows
 * that column's arrow, then refreshes preOrderAdapter so the list redraws.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.ImageButton;

import com.quarilia.mit_atrade.commons.util.NumberUtil;
import com.quarilia.mit_atrade.trapattern.common.bean.PreOrder;
import com.quarilia.mit_atrade.trapattern.common.task.SortTask;
import com.sxjl.xsjy.fts.R;

import java.util.Collections;
import java.util.Comparator;

/**
 * 预埋单列表表头三列（数量、价格、状态）的排序。列表是本地的 PreOrder，SortTask 只排 Map 行，
 * 所以在这里直接排 preOrderList。箭头与 SortTask 的习惯一致：向上箭头为大的在前。
 */
final class PreOrderSorter {
    static final int NUM = 0;
    static final int PRICE = 1;
    static final int STATE = 2;

    private PreOrderSorter() {
    }

    /**
     * @param arrowIndex   pressableViews 中要显示的箭头（0 数量、1 价格、2 状态）
     * @param field        NUM、PRICE 或 STATE
     * @param largestFirst true 时大的在前
     */
    static void sort(final SalePreOrderTradeFragment fragment, int arrowIndex, final int field,
                     final boolean largestFirst) {
        // Hides every arrow in pressableViews first, so only the clicked column's arrow stays
        // visible.
        SortTask.hideViews(fragment.pressableViews);
        // The view at arrowIndex is cast straight to ImageButton, so arrowIndex must point at one.
        ImageButton arrow = (ImageButton) fragment.pressableViews[arrowIndex];
        arrow.setImageResource(largestFirst ? R.drawable.ic_arrow_up : R.drawable.ic_arrow_down);
        arrow.setVisibility(View.VISIBLE);

        Collections.sort(fragment.preOrderList, new Comparator<PreOrder>() {
            @Override
            public int compare(PreOrder a, PreOrder b) {
                // Values compare as doubles and the result is negated for largestFirst; for prices
                // "3" and "5" compare gives -1, negated to 1, so 5 sorts first.
                int result = Double.compare(valueOf(a, field), valueOf(b, field));
                return largestFirst ? -result : result;
            }
        });
        fragment.preOrderAdapter.notifyDataSetChanged();
    }

    /**
     * Any field other than NUM or PRICE reads the state column. A value that NumberUtil.isNumeric
     * rejects counts as 0, so such rows sort together with real zeros.
     */
    private static double valueOf(PreOrder order, int field) {
        String value;
        if (field == NUM) {
            value = order.getNum();
        } else if (field == PRICE) {
            value = order.getPrice();
        } else {
            value = order.getState();
        }
        return NumberUtil.isNumeric(value) ? NumberUtil.toDouble(value) : 0D;
    }
}
