/*
 * Wraps the private xlg_settings preferences in a singleton. init must create it before
 * getInstance is used; until then getInstance returns null. Each init replaces the instance, and
 * commit writes synchronously.
 */
package org.brataza.wx11507449.util;

import android.content.Context;
import android.content.SharedPreferences;

/** 旧版设置存储（user_id、user_key 等） **/
public class PreferenceUtils {
	private static PreferenceUtils instance;
	private SharedPreferences preferences;

	private PreferenceUtils(Context context) {
		preferences = context.getSharedPreferences("xlg_settings", Context.MODE_PRIVATE);
	}

	public static void init(Context context) {
		instance = new PreferenceUtils(context);
	}

	public static PreferenceUtils getInstance() {
		return instance;
	}

	public String getSettingStr(String key, String defValue) {
		return preferences.getString(key, defValue);
	}

	public void setSettingStr(String key, String value) {
		preferences.edit().putString(key, value).commit();
	}
}
