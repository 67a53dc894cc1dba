/*
 * Forwards a row tap in the ware-choice list to AtyChooseSaleGp.choose.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.view.View;
import android.widget.AdapterView;

/**
 * 选择摘牌单：点一行即选中它。列表头部占一个位置，所以点击位置减 1 才是 dataList 的下标。
 */
final class SaleGpItemClickListener implements AdapterView.OnItemClickListener {
    final AtyChooseSaleGp activity;

    SaleGpItemClickListener(AtyChooseSaleGp activity) {
        this.activity = activity;
    }

    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        // The header row at position 0 becomes index -1 here and is passed on unchanged.
        activity.choose(position - 1);
    }
}
