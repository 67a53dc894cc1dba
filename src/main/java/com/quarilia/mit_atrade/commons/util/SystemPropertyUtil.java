/*
 * Reads an integer system property by reflection on android.os.SystemProperties.getInt. This
 * happens only on devices whose Build.MANUFACTURER equals the one literal checked, and every other
 * device gets 0.
 */
package com.quarilia.mit_atrade.commons.util;

import android.app.Activity;
import android.os.Build;

import java.lang.reflect.Method;

public final class SystemPropertyUtil {
	/**
	 * 在小米设备上读取整型系统属性，其他设备或读取失败时返回0
	 * 
	 * @param property
	 * @param activity
	 */
	public static int getIntSystemProperty(String property, Activity activity) {
		int result = 0;

		if ("Xiaomi".equals(Build.MANUFACTURER)) {
			try {
				Class<?> clz = activity.getClassLoader().loadClass(
						"android.os.SystemProperties");// 通过反射加载系统属性类
				Method getInt = clz.getMethod("getInt",
						new Class[] { String.class, int.class });
				// clz is passed as the receiver, which reflection ignores for a static method. The
				// 0 argument is the default that getInt returns when the property is unset.
				result = (Integer) getInt.invoke(
						clz,
						new Object[] { new String(property),
								Integer.valueOf(0) });
			} catch (Exception e) {// 读取失败时返回0
				return 0;
			}
		}
		return result;
	}
}
