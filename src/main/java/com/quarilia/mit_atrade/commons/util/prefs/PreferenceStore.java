/*
 * Wraps one private SharedPreferences file, named by prefFileName, for storing string, long and
 * boolean values. Every call opens that file again, and writes use commit(), which is synchronous
 * and returns whether the write succeeded.
 */
package com.quarilia.mit_atrade.commons.util.prefs;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 应用 SharedPreferences 管理工具
 *
 */
public final class PreferenceStore {

	/**
	 * Public and mutable, so changing it sends all later reads and writes to a different file.
	 */
	public static String prefFileName = "TrineaAndroidCommon";

	public static boolean saveString(Context context, String key, String value) {
		SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putString(key, value);
		return editor.commit();
	}

	public static String getString(Context context, String key) {
		return getString(context, key, null);
	}

	public static String getString(Context context, String key, String defValue) {
		SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		return preferences.getString(key, defValue);
	}
	
	public static boolean hasValue(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		// A key holding an empty string counts as absent, the same as a missing key.
		if (null == preferences.getString(key, null) || "".equals(preferences.getString(key, null))) {
			return false;
		} else {
			return true;
		}
	}

	public static boolean saveLong(Context context, String key, long value) {
		SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putLong(key, value);
		return editor.commit();
	}

	public static void remove(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.remove(key);
		// The result of commit() is ignored, so a failed removal goes unnoticed.
		editor.commit();
	}

	public static long getLong(Context context, String key) {
		// -1 is what a caller sees when the key is missing, which is the same as a stored -1.
		return getLong(context, key, -1);
	}

	public static long getLong(Context context, String key, long defValue) {
		SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		return preferences.getLong(key, defValue);
	}

	public static boolean saveBoolean(Context context, String key, boolean value) {
		SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = preferences.edit();
		editor.putBoolean(key, value);
		return editor.commit();
	}

	public static boolean getBoolean(Context context, String key) {
		SharedPreferences preferences = context.getSharedPreferences(prefFileName, Context.MODE_PRIVATE);
		// A missing key reads as false; as with the other getters, a key stored with another type
		// makes SharedPreferences throw ClassCastException.
		return preferences.getBoolean(key, false);
	}

}
