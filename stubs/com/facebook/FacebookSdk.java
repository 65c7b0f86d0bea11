package com.facebook;

import android.app.ActivityThread;
import android.content.Context;

/**
 * Stand-in for the Facebook SDK's FacebookSdk (a sign-in and analytics service that can't be
 * reached here): the SDK starts with the app, so its application context is the running app's.
 */
public class FacebookSdk {
    public static Context getApplicationContext() {
        return ActivityThread.currentApplication();
    }
}
