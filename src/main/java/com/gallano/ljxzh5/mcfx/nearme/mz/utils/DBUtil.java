/*
 * Static helpers over SharedPreferences: name picks the preferences file and key the entry; the
 * tests keep failed logs in "error_db" and their retry counts in "error_count_db", both keyed by
 * step name.
 */
package com.gallano.ljxzh5.mcfx.nearme.mz.utils;

import android.content.Context;
import android.content.SharedPreferences;

import java.util.Map;

/**
 * 键值存储, 每个名字一个SharedPreferences
 */
public class DBUtil {

    private static SharedPreferences db(Context context, String name) {
        // MODE_PRIVATE keeps each file to this app.
        return context.getSharedPreferences(name, Context.MODE_PRIVATE);
    }

    @SuppressWarnings("unchecked")
    public static Map<String, String> getExtras(Context context, String name) {
        // Meant for files written only with setString: getAll returns every stored value as it is,
        // and the unchecked cast converts nothing.
        return (Map<String, String>) db(context, name).getAll();
    }

    public static String getString(Context context, String name, String key) {
        // Null when the key was never stored.
        return db(context, name).getString(key, null);
    }

    public static void setString(Context context, String name, String key, String value) {
        // apply updates the in-memory copy at once and writes to disk later, so a get right after
        // sees the new value.
        db(context, name).edit().putString(key, value).apply();
    }

    public static int getInteger(Context context, String name, String key) {
        // 0 when missing, so a counter never written reads as 0.
        return db(context, name).getInt(key, 0);
    }

    public static void setInteger(Context context, String name, String key, int value) {
        db(context, name).edit().putInt(key, value).apply();
    }

    public static void remove(Context context, String name, String key) {
        db(context, name).edit().remove(key).apply();
    }
}
