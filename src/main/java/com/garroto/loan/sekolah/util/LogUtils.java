/*
 * Debug and error logging under one shared tag, so all app lines filter together.
 */
package com.garroto.loan.sekolah.util;

import android.util.Log;

public class LogUtils {
    private static final String TAG = "sekolah";

    public static void log(String msg) {
        Log.d(TAG, msg);
    }

    public static void e(String msg) {
        Log.e(TAG, msg);
    }
}
