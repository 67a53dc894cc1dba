/*
 * When an order-summary row is tapped, finds the wareAdapter row with the same WAREID, highlights
 * the tapped view and moves wareSpinner to that row. The loop does not stop at a match, so if
 * several rows share a WAREID, the last one decides the spinner position.
 */
package com.quarilia.mit_atrade.trapattern.conditional.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

final class ItemClickListener implements AdapterView.OnItemClickListener {
    final BuySellFragment screen;

    ItemClickListener(BuySellFragment screen) {
        this.screen = screen;
    }

    @Override
    public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        Map<String, String> orderSummary = this.screen.orderSummaryAdapter.getItem(position);
        int lineNo;
        for (lineNo = 0; lineNo < this.screen.wareAdapter.getCount(); lineNo++) {
            Map<String, String> item = (Map<String, String>) this.screen.wareAdapter.getItem(lineNo);
            if (item.get("WAREID").equals(orderSummary.get("WAREID"))) {
                // 改变背景色
                BuySellFragment.highlightItem(this.screen.selectedView, view);
                this.screen.selectedView = view;
                // suppressNextSelection is called before setSelection. setSelection is skipped
                // when the spinner already shows that row.
                BuySellFragment.suppressNextSelection(this.screen);
                if (this.screen.wareSpinner.getSelectedItemPosition() != lineNo) {
                    this.screen.wareSpinner.setSelection(lineNo, true);
                }
            }
        }
    }
}
