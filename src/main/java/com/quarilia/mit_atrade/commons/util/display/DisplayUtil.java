/*
 * Converts between dip and pixels and reads the screen size, using the application context taken
 * from ATradeApp once, when the class is first used.
 */
package com.quarilia.mit_atrade.commons.util.display;

import android.content.Context;
import android.view.WindowManager;

import com.quarilia.mit_atrade.ATradeApp;

/**
 * 显示相关工具类
 * 
 */
public final class DisplayUtil {

	private static Context appContext;

	static {
		// Every method reads this one context; dipToPx and pxToDip return -1 when it is null,
		// while the screen methods do not check it.
		appContext = ATradeApp.getInstance().getApplicationContext();
	}

	/**
	 * dip转换px
	 * 
	 * @param dip
	 * @return
	 */
	public static float dipToPx(float dip) {
		if (null == appContext) {
			return -1;
		}
		return dip * appContext.getResources().getDisplayMetrics().density;
	}

	/**
	 * px转换dip
	 * 
	 * @param pix
	 * @return
	 */
	public static float pxToDip(float pix) {
		if (null == appContext) {
			return -1;
		}
		return pix / appContext.getResources().getDisplayMetrics().density;
	}

	/**
	 * dip转pix（int）
	 * 
	 * @param dpValue
	 * @return
	 */
	public static int dipToPxInt(float dpValue) {
		// Rounds to the nearest pixel by adding 0.5 before truncating; at density 1.5, 3 dip gives
		// 4.5 + 0.5, which becomes 5.
		return (int) (dipToPx(dpValue) + 0.5f);
	}

	/**
	 * 屏幕高度
	 * 
	 * @return
	 */
	public static float screenHeight() {
		// Height of the default display in pixels, returned as a float.
		return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getHeight();
	}

	/**
	 * 屏幕宽度
	 * 
	 * @return
	 */
	public static float screenWidth() {
		return ((WindowManager) appContext.getSystemService(Context.WINDOW_SERVICE)).getDefaultDisplay().getWidth();
	}

}
