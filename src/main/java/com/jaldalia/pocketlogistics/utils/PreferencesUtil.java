/*
 * A static front over one private SharedPreferences file shared by the whole app. init must run
 * before any getter or setter, because each of them reads the static sp field. init keeps the
 * application context's preferences rather than an activity's. Getters fall back to "" or false,
 * or to the given default.
 */
package com.jaldalia.pocketlogistics.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本地保存的用户数据（登录信息、表单等），由Application在启动时初始化
 */
public class PreferencesUtil {
	private static SharedPreferences sp;

	/**
	 * 初始化，在Application的onCreate中调用
	 */
	public static void init(Context context) {
		sp = context.getApplicationContext().getSharedPreferences(
				ConstantUtil.SHAREDPREFERENCE_FILENAME, Context.MODE_PRIVATE);
	}

	/** 没有保存过的键返回"" */
	public static String getString(String key) {
		return getString(key, "");
	}

	public static String getString(String key, String def) {
		return sp.getString(key, def);
	}

	public static boolean getBoolean(String key) {
		return getBoolean(key, false);
	}

	public static boolean getBoolean(String key, boolean def) {
		return sp.getBoolean(key, def);
	}

	// 同步提交，下一个界面马上就能读到
	public static void putString(String key, String value) {
		// commit writes before returning, so a value stored here is readable by the very next
		// call.
		sp.edit().putString(key, value).commit();
	}

	public static void putBoolean(String key, boolean value) {
		sp.edit().putBoolean(key, value).commit();
	}
}
