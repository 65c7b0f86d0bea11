/*
 * Logging under one tag that only happens in debug mode: d, i and e forward to android.util.Log
 * only after SetDebugMode(true), and String.valueOf turns a null message into the text "null" so
 * the call does not fail.
 */
package com.aldatia.thirdpay;

import android.util.Log;

/** AldaTiaThirdPay 的 log，只在 debug mode 輸出 */
public class NPTPLog {

    private static final String TAG = "AldaTiaThirdPay";
    private static boolean isDebug = false;

    public static void SetDebugMode(boolean debug) {
        isDebug = debug;
    }

    public static void d(String msg) {
        if (isDebug) {
            Log.d(TAG, String.valueOf(msg));
        }
    }

    public static void i(String msg) {
        if (isDebug) {
            Log.i(TAG, String.valueOf(msg));
        }
    }

    public static void e(String msg) {
        if (isDebug) {
            Log.e(TAG, String.valueOf(msg));
        }
    }
}
