package com.google.firebase.messaging;

import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.os.IBinder;
import android.util.Log;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessagingService (the push service can't be
 * reached from here): the app's subclass, declared in the manifest for MESSAGING_EVENT, gets the
 * new tokens that the stand-in FirebaseMessaging issues.
 */
public class FirebaseMessagingService extends Service {

    private static final String TAG = "FirebaseMessagingService";
    static final String MESSAGING_EVENT = "com.google.firebase.MESSAGING_EVENT";

    public void onNewToken(String token) {
    }

    public void onMessageReceived(RemoteMessage message) {
    }

    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    /** hands a new token to each service of the app that handles MESSAGING_EVENT */
    static void deliverNewToken(Context context, String token) {
        Intent intent = new Intent(MESSAGING_EVENT).setPackage(context.getPackageName());
        for (ResolveInfo info : context.getPackageManager().queryIntentServices(intent, 0)) {
            try {
                FirebaseMessagingService service = (FirebaseMessagingService)
                        Class.forName(info.serviceInfo.name).getDeclaredConstructor().newInstance();
                service.attachBaseContext(context);
                service.onNewToken(token);
            } catch (ReflectiveOperationException e) {
                Log.w(TAG, "can't start " + info.serviceInfo.name, e);
            }
        }
    }
}
