/*
 * View helpers that enable or disable a list of views together and check whether an EditText holds
 * a non-zero number.
 */
package com.quarilia.mit_atrade.commons.util.view;

import android.view.View;
import android.widget.EditText;

import com.quarilia.mit_atrade.commons.util.NumberUtil;

import java.util.List;

/**
 * 视图相关工具类
 * 
 */
public final class ViewUtil {

	/**
	 * 禁用一组 Views 的功能
	 * 
	 * @param viewList
	 */
	public static void disableViews(List<View> viewList) {
		for (View view : viewList) {
			view.setEnabled(false);
		}
	}

	/**
	 * 启用一组 Views 的功能（指的是使响应用户请求的功能开启）
	 * 
	 * @param viewList
	 */
	public static void enableViews(List<View> viewList) {
		for (View view : viewList) {
			view.setEnabled(true);
		}
	}

	/**
	 * 判断输入数值是否合法
	 * 
	 * @param view
	 * @return
	 */
	public static boolean isValidNumberInput(EditText view) {
		String numText = view.getText().toString().trim();
		// The text is trimmed, and only the exact string "0" is rejected here; forms such as "0.0"
		// or "00" are left to NumberUtil.isNumeric.
		return (!"".equals(numText) && !"0".equals(numText) && NumberUtil.isNumeric(numText));
	}

}
