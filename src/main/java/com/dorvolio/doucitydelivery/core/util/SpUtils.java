/*
 * Static wrappers that read and write single values in one private SharedPreferences file named by
 * Key.SPFILENAME, opened anew on every call. Each write and removal goes through commit(), which
 * saves synchronously on the calling thread, so callers on the main thread wait for the disk.
 * Reads return the given default when the key is absent.
 */
package com.dorvolio.doucitydelivery.core.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * SharedPreferences工具类
 */
public class SpUtils {
    /**
     * 布尔类型数据存储
     */

    public static void putBoolean(Context mContext, String key, boolean value) {
        SharedPreferences sp = mContext.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        // commit() finishes writing before it returns, so a read right after this sees the new
        // value.
        sp.edit().putBoolean(key, value).commit();
    }

    public static boolean getBoolean(Context ctx, String key, boolean defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        // If the key holds a value of another type, the getter throws ClassCastException; this
        // holds for every getter here.
        return sp.getBoolean(key, defaultValue);
    }

    /**
     * 字符型数据存储
     */

    public static void putString(Context mContext, String key, String value) {
        SharedPreferences sp = mContext.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        sp.edit().putString(key, value).commit();
    }

    public static String getString(Context ctx, String key, String defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        return sp.getString(key, defaultValue);
    }

    /**
     * 整形数据存储
     */

    public static void putInt(Context mContext, String key, int value) {
        SharedPreferences sp = mContext.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        sp.edit().putInt(key, value).commit();
    }

    public static int getInt(Context ctx, String key, int defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        return sp.getInt(key, defaultValue);
    }

    /**
     * 长整型存储
     */

    public static void putLong(Context mContext, String key, long value) {
        SharedPreferences sp = mContext.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        sp.edit().putLong(key, value).commit();
    }

    /**
     * defaultValue is a boxed Long that is unboxed for getLong, so it must not be null.
     */
    public static long getLong(Context ctx, String key, Long defaultValue) {
        SharedPreferences sp = ctx.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        return sp.getLong(key, defaultValue);
    }

    //清空操作
    public static void clear(Context ctx) {
        // Removes every key in the file, whichever caller wrote it.
        SharedPreferences sp = ctx.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.clear();
        editor.commit();
    }

    //清空指定操作
    public static void clearAppoint(Context ctx, String key) {
        // Removing a key that is absent changes nothing, but the commit still runs.
        SharedPreferences sp = ctx.getSharedPreferences(Key.SPFILENAME, Context.MODE_PRIVATE);
        SharedPreferences.Editor editor = sp.edit();
        editor.remove(key);
        editor.commit();
    }

}
