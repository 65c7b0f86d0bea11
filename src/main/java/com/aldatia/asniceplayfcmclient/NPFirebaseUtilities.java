/*
 * Signs this app out of Firebase push messaging by deleting its current messaging token, waiting
 * for the deletion to finish and logging success or failure.
 */
package com.aldatia.asniceplayfcmclient;

import android.content.Context;
import android.util.Log;

import com.google.android.gms.tasks.Tasks;
import com.google.firebase.messaging.FirebaseMessaging;

public class NPFirebaseUtilities {

    private static final String TAG = "NPFirebaseUtilities";

    // 向推播服務註銷 regID (blocking: call it off the main thread)
    public static void unregister(Context context, String regID) {
        try {
            // Tasks.await blocks until the deletion task ends and throws if it failed, so the
            // success log runs only after a completed deletion; regID is used only in that log
            // line.
            Tasks.await(FirebaseMessaging.getInstance().deleteToken());
            Log.d(TAG, "unregistered " + regID);
        } catch (Exception e) {
            Log.w(TAG, "unregister failed", e);
        }
    }
}
