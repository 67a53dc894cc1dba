/*
 * Reloads the local pre-order list whenever either order tab becomes selected.
 */
package com.quarilia.mit_atrade.trapattern.sale.trade;

import android.widget.CompoundButton;

/**
 * 预埋单页“我的委托 / 可撤委托”两个单选按钮共用的监听。取消选中的那次回调直接返回；选中时
 * 从第 1 页重新读取本地预埋单列表。
 */
final class OrderListCheckedChangeListener implements CompoundButton.OnCheckedChangeListener {
    final SalePreOrderTradeFragment fragment;

    OrderListCheckedChangeListener(SalePreOrderTradeFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        if (!isChecked) {
            return;
        }
        // The highlighted row is reset and forgotten so no stale view stays selected across the
        // reload.
        SalePreOrderTradeFragment.resetItemBackground(fragment.selectedItemView);
        fragment.selectedItemView = null;
        SalePreOrderTradeFragment.resetPageNo(fragment);
        // Pre-increment: the page requested is the value resetPageNo left plus one, and that
        // number stays in pageNo for later pages.
        fragment.tradeService.loadData(fragment.context, ++fragment.pageNo);
    }
}
