package com.jalribex.cuptime.blesdk;

import android.util.Log;

/**
 * The BLE layer's log: both levels go to android.util.Log under one tag.
 */
public class MyLog {
    private static final String TAG = "blesdk";

    public static void i(String msg) {
        Log.i(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
