/*
 * Closes the item-action popup when the container layout it is registered on is clicked.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.view.View;
import android.widget.PopupWindow;

final class PopupDismissListener implements View.OnClickListener {

    final PreOrdersFragment fragment;
    final PopupWindow popupWindow;

    PopupDismissListener(PreOrdersFragment fragment, PopupWindow popupWindow) {
        this.fragment = fragment;
        this.popupWindow = popupWindow;
    }

    @Override
    public final void onClick(View view) {
        // 销毁弹出框
        popupWindow.dismiss();
    }
}
