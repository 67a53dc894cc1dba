/*
 * Click handler that closes the given popup window, but only while it is still showing; a null
 * popup or one already hidden is left as it is.
 */
package com.quarilia.mit_atrade.market;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 描述: 品种详情弹出框的确定按钮：关闭弹出框
 */
final class FragmentPopupDismissListener implements View.OnClickListener {
	/**MarketFragment参数*/
	final MarketFragment fragment;

	/**弹出框参数*/
	final PopupWindow popupWindow;

	FragmentPopupDismissListener(MarketFragment fragment, PopupWindow popupWindow) {
		this.fragment = fragment;
		this.popupWindow = popupWindow;
	}

	@Override
	public final void onClick(View v) {
		if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
	}
}
