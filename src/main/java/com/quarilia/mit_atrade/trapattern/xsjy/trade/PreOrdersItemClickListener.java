/*
 * Opens a full-screen popup that lists two transfer types for the clicked detail row. The row and
 * its index are taken from preOrdersItems, and the fragment's shared popupItems list is refilled
 * with the two labels. The popup's container gets a listener that closes it, and choosing an entry
 * goes to PopupItemClickListener along with the captured row.
 */
package com.quarilia.mit_atrade.trapattern.xsjy.trade;

import android.graphics.drawable.BitmapDrawable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.SimpleAdapter;

import com.sxjl.xsjy.fts.R;

import java.util.HashMap;
import java.util.Map;

final class PreOrdersItemClickListener implements AdapterView.OnItemClickListener {
    final PreOrdersFragment fragment;

    PreOrdersItemClickListener(PreOrdersFragment fragment) {
        this.fragment = fragment;
    }

    @Override
    public final void onItemClick(AdapterView<?> adapterView, View view, int listViewPosition, long id) {
        // The list position is one ahead of the data index, so position 1 maps to item 0. Position
        // 0 would give -1, and get would throw IndexOutOfBoundsException.
        Map<String, String> selectedData = fragment.preOrdersItems.get(listViewPosition - 1);
        fragment.selectedPosition = listViewPosition - 1;
        View layout = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.popup_choose_type, null);
        // Alpha runs from 0 to 255, so 100 leaves the layout's background about 39 percent opaque.
        layout.getBackground().setAlpha(100);
        final PopupWindow popupWindow = new PopupWindow(layout,
                ViewGroup.LayoutParams.FILL_PARENT, ViewGroup.LayoutParams.FILL_PARENT, true);
        // Clearing first keeps the list at exactly two entries however often rows are clicked.
        // Their order decides which screen each position opens.
        if (fragment.popupItems.size() > 0) {
            fragment.popupItems.clear();
        }
        Map<String, String> item1 = new HashMap<>();
        item1.put("type", "摘牌转让");
        fragment.popupItems.add(item1);
        Map<String, String> item2 = new HashMap<>();
        item2.put("type", "挂牌转让");
        fragment.popupItems.add(item2);
        SimpleAdapter searchTypesAdapter = new SimpleAdapter(fragment.getActivity(), // context
                fragment.popupItems, // items
                R.layout.popup_choose_typelist_item, // layout
                new String[]{"type"}, // keys
                new int[]{R.id.tw_problem_id} // view ids
        );
        ListView popupListView = (ListView) layout.findViewById(R.id.lview_problem_list);
        LinearLayout pll = (LinearLayout) layout.findViewById(R.id.ll_list);
        View.OnClickListener listener = new PopupDismissListener(fragment, popupWindow);
        // Clicks on the container layout close the popup without making a choice.
        pll.setOnClickListener(listener);

        popupListView.setAdapter(searchTypesAdapter);
        popupListView.setOnItemClickListener(new PopupItemClickListener(fragment, popupWindow, selectedData));

        // A background drawable is set along with outside-touch and focus, because older platform
        // versions dismiss a popup on outside touches only when it has a background.
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOutsideTouchable(true);
        popupWindow.setFocusable(true);

        View containingView = LayoutInflater.from(fragment.getActivity()).inflate(R.layout.jq_trade_pre_orders, null);

        // The window is centred with zero offsets, using a freshly inflated copy of the fragment
        // layout as its parent view.
        popupWindow.showAtLocation(containingView, Gravity.CENTER, 0, 0);
        popupWindow.update();
    }
}
