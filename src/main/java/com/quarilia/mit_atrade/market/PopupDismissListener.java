package com.quarilia.mit_atrade.market;

import android.view.View;
import android.widget.PopupWindow;

/**
 * 描述: 消失弹出框监听类
 */
final class PopupDismissListener implements View.OnClickListener {
	/**AtyMarket参数*/
	final AtyMarket market;

	/**弹出框参数*/
	final PopupWindow popupWindow;

    /**
     * 构造PopupDismissListener方法
     * @param market AtyMarket参数
     * @param popupWindow 弹出框参数
     */
	PopupDismissListener(AtyMarket market, PopupWindow popupWindow) {
        this.market = market;
        this.popupWindow = popupWindow;
    }


    /**
     * 触发操作
     * @param v 视图View
     */
    @Override
    public final void onClick(View v) {
        // Checking isShowing lets repeated taps, or a null window, pass without error.
        if (popupWindow != null && popupWindow.isShowing()) {
			popupWindow.dismiss();
		}
    }
}
