package com.quarilia.mit_atrade.commons.util.toast;

import android.content.Context;
import android.widget.Toast;

/**
 * 提示消息工具类
 * 
 */
public final class ToastUtil {

	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param resid
	 *            资源ID
	 */
	public static void showToast(Context context, int resid) {
		// The text is resolved through the caller's context; an unknown id throws
		// Resources.NotFoundException.
		showToast(context, context.getResources().getText(resid));
	}

	/**
	 * 显示提示消息
	 * 
	 * @param context
	 * @param csq
	 */
	public static void showToast(Context context, CharSequence csq) {
		// Always shown with the short duration.
		Toast.makeText(context, csq, Toast.LENGTH_SHORT).show();
	}

}
