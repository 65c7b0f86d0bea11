/*
 * Debug logging that prints through Log.d only while the static debug flag is on.
 */
package com.aldatia.auth.util;

import android.util.Log;

/**
 * SDK 的除錯 log。setDebugMode(false) 時不輸出。
 */
public class NPGameLog {

    private static final String TAG = "NPGameLog";
    /**
     * Starts true, so messages print until the game calls setDebugMode(false).
     */
    private static boolean debugMode = true;

    public static void setDebugMode(boolean isDebug) {
        debugMode = isDebug;
    }

    public static void d(String msg) {
        d(TAG, msg);
    }

    public static void d(String tag, String msg) {
        if (debugMode) {
            // String.valueOf passes a null msg as the text "null".
            Log.d(tag, String.valueOf(msg));
        }
    }
}
