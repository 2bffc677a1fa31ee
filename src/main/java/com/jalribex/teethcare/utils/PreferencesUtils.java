/*
 * Stores ints, longs, booleans and strings in one private SharedPreferences file named ORALSHARK.
 * Every accessor fills the static cache pre on first use and reuses it afterwards, so the context
 * passed to later calls is used only while the cache is empty. Writes use commit, which stores the
 * value synchronously before returning.
 */
package com.jalribex.teethcare.utils;

import android.content.Context;
import android.content.SharedPreferences;

public class PreferencesUtils {
    private static final String FILENAME = "ORALSHARK";

    /**
     * Filled by whichever read or write runs first; getPreferences itself neither reads nor fills
     * it.
     */
    private static SharedPreferences pre;

    public static SharedPreferences getPreferences(Context context) {
        return context.getSharedPreferences(FILENAME, Context.MODE_PRIVATE);
    }

    //读取偏好参数
    public static int ReadFromPreferencesInt(Context context, String key) {
        if(pre==null){
            pre = getPreferences(context);
        }
        // A missing key returns 0, so a stored 0 and an absent key cannot be told apart; the
        // boolean reader behaves the same way with false.
        return pre.getInt(key, 0);
    }

    public static String ReadFromPreferencesString(Context context, String key) {
        if(pre==null){
            pre = getPreferences(context);
        }
        // A missing key gives an empty string rather than null.
        return pre.getString(key, "");
    }

    public static boolean ReadFromPreferencesBoolean(Context context, String key) {
        if(pre==null){
            pre = getPreferences(context);
        }
        return pre.getBoolean(key, false);
    }



    public static void WriteToPreferencesInt(Context context, String key, int Value) {
        if(pre==null){
            pre = getPreferences(context);
        }
        SharedPreferences.Editor editor = pre.edit();
        editor.putInt(key, Value);
        // commit blocks the calling thread until the value is written and returns a success flag
        // that is ignored here.
        editor.commit();
    }

    public static void WriteToPreferencesString(Context context, String key, String Value) {
        if(pre==null){
            pre = getPreferences(context);
        }
        SharedPreferences.Editor editor = pre.edit();
        editor.putString(key, Value);
        editor.commit();
    }

    public static long ReadFromPreferencesLong(Context context, String key) {
        if(pre==null){
            pre = getPreferences(context);
        }
        // A missing key returns 0L.
        return pre.getLong(key, 0L);
    }

    public static void WriteToPreferencesLong(Context context, String key, long Value) {
        if(pre==null){
            pre = getPreferences(context);
        }
        SharedPreferences.Editor editor = pre.edit();
        editor.putLong(key, Value);
        editor.commit();
    }

    public static void WriteToPreferencesBoolean(Context context, String key, boolean Value) {
        if(pre==null){
            pre = getPreferences(context);
        }
        SharedPreferences.Editor editor = pre.edit();
        editor.putBoolean(key, Value);
        editor.commit();
    }

}
