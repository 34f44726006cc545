/*
 * Wraps one private preferences file with put and get helpers that pick the typed setter or getter
 * from the runtime type of the value. A reader must pass a default of the same type the value was
 * written with. For example, a key stored with an Integer must be read with an Integer default
 * such as 0.
 */
package com.valranix.master.utils;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * 本应用唯一的SharedPreferences文件：登录状态、uid、sign、手机号、生日、缓存的user_info等
 */
public class SPUtils {

    public static final String FILE_NAME = "master_data";

    private static SharedPreferences sp(Context context) {
        return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    /**
     * 按value的类型保存：String、Integer、Boolean、Float、Long，其它类型存为toString()
     */
    public static void put(Context context, String key, Object value) {
        SharedPreferences.Editor editor = sp(context).edit();
        if (value instanceof String) {
            editor.putString(key, (String) value);
        } else if (value instanceof Integer) {
            editor.putInt(key, (Integer) value);
        } else if (value instanceof Boolean) {
            editor.putBoolean(key, (Boolean) value);
        } else if (value instanceof Float) {
            editor.putFloat(key, (Float) value);
        } else if (value instanceof Long) {
            editor.putLong(key, (Long) value);
        } else {
            // Any other type, including null, is stored as text; null becomes the string "null".
            editor.putString(key, String.valueOf(value));
        }
        // apply writes to disk in the background, but get sees the new value right away.
        editor.apply();
    }

    /**
     * 按默认值的类型读取，没有保存过时返回默认值
     */
    public static Object get(Context context, String key, Object defaultValue) {
        SharedPreferences sp = sp(context);
        if (defaultValue instanceof Integer) {
            return sp.getInt(key, (Integer) defaultValue);
        } else if (defaultValue instanceof Boolean) {
            return sp.getBoolean(key, (Boolean) defaultValue);
        } else if (defaultValue instanceof Float) {
            return sp.getFloat(key, (Float) defaultValue);
        } else if (defaultValue instanceof Long) {
            return sp.getLong(key, (Long) defaultValue);
        }
        // A String, null or any other type of default reads the key as a string, so it must have
        // been stored as a string.
        return sp.getString(key, defaultValue == null ? null : defaultValue.toString());
    }

    public static void remove(Context context, String key) {
        sp(context).edit().remove(key).apply();
    }
}
