/*
 * Handles a choice in the item-action popup. It dismisses the popup, then opens one of two
 * transfer screens for the order row captured when the popup was built, passing that row as the
 * "map" extra.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.PopupWindow;

import java.io.Serializable;
import java.util.Map;

final class PopupItemClickListener implements AdapterView.OnItemClickListener {
    final PreOrdersFragment fragment;
    final PopupWindow popupWindow;
    final Map selectedData;

    PopupItemClickListener(PreOrdersFragment fragment, PopupWindow popupWindow, Map selectedData) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
        this.selectedData = selectedData;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int position,
                                  long id) {
        // 关闭弹出框
        popupWindow.dismiss();
        Intent intent = new Intent();
        // Positions follow the order in which PreOrdersItemClickListener adds the two entries. Any
        // other position only closes the popup.
        if (position == 0) {
            intent.setClass(fragment.getActivity(),
                    XsyjAtyZhaipaiTrun.class);
            // The cast needs the row's Map implementation to be Serializable; otherwise it throws
            // ClassCastException.
            intent.putExtra("map", (Serializable) selectedData);
            fragment.startActivity(intent);
        } else if (1 == position) {
            intent.setClass(fragment.getActivity(),
                    XsjyAtyGpTrun.class);
            intent.putExtra("map", (Serializable) selectedData);
            fragment.startActivity(intent);
        }
    }
}
