package com.quarilia.mit_atrade.trapattern.spot.trade;

import android.view.View;
import android.widget.AdapterView;

import java.util.Map;

/**
 * 团购页点一条团购委托：高亮该行，并在商品下拉框中选中它的商品（随后加载该商品的详情）。
 */
final class BuyOrderItemClickListener implements AdapterView.OnItemClickListener {
    final BuySaleFragment fragment;

    BuyOrderItemClickListener(BuySaleFragment fragment) {
        this.fragment = fragment;
    }

    @SuppressWarnings("unchecked")
    @Override
    public final void onItemClick(AdapterView<?> parent, View view, int position, long id) {
        selectRowWare(fragment, (Map<String, String>) parent.getItemAtPosition(position), view);
    }

    /**
     * Highlights the tapped row and moves the ware spinner to the row's WAREID. When the spinner
     * moves, the highlight request keeps the row highlighted through the ware change that
     * follows; a ware that is not in the spinner's list only changes the highlight.
     */
    static void selectRowWare(BuySaleFragment fragment, Map<String, String> row, View view) {
        fragment.selectedView = BuySaleFragment.switchItemHighlight(fragment.selectedView, view);
        String wareId = row.get("WAREID");
        for (int i = 0; i < fragment.wareList.size(); i++) {
            if (wareId != null && wareId.equals(fragment.wareList.get(i).get("WAREID"))) {
                if (fragment.wareSpinner.getSelectedItemPosition() != i) {
                    BuySaleFragment.markHighlightRequested(fragment);
                    fragment.wareSpinner.setSelection(i, true);
                }
                return;
            }
        }
    }
}
