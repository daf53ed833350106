/*
 * Reads and writes the preferences held in MyApplication.preferences, choosing the typed method
 * from the value's runtime type. put stores Integer, Boolean, Long and Float values as those types
 * and anything else as its String.valueOf text, then saves with apply in the background.
 */
package org.brataza.wx11507449.utils;

import android.content.SharedPreferences;

import org.brataza.wx11507449.MyApplication;

/**
 * 应用设置（MyApplication 打开的 "user" 偏好），值的类型跟默认值一样
 */
public class SPUtils {

    public static void put(String key, Object value) {
        SharedPreferences.Editor editor = MyApplication.preferences.edit();
        if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else {
            // A null value is stored as the four-letter string null.
            editor.putString(key, String.valueOf(value));
        }
        editor.apply();
    }

    public static Object get(String key, Object defaultValue) {
        SharedPreferences sp = MyApplication.preferences;
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        }
        // Any other default must be a String or null, or the cast throws ClassCastException. A key
        // stored under a different type also throws in the typed getters.
        return sp.getString(key, (String) defaultValue);
    }
}
