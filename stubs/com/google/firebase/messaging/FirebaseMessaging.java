package com.google.firebase.messaging;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;
import com.google.firebase.FirebaseApp;

import java.util.UUID;

/**
 * Stand-in for Firebase Cloud Messaging's FirebaseMessaging (the push service can't be reached
 * from here). It issues this install's push token itself: made up once for the app's sender id,
 * kept in the app's storage, and handed to the app's FirebaseMessagingService (onNewToken) when
 * it is made, as the push service does.
 */
public class FirebaseMessaging {

    private static final String PREFS = "firebase_messaging_standin", TOKEN = "token";

    private final FirebaseApp app;

    private FirebaseMessaging(FirebaseApp app) {
        this.app = app;
    }

    public static FirebaseMessaging getInstance() {
        return new FirebaseMessaging(FirebaseApp.getInstance());
    }

    /** this install's token; the listeners of the task are called on the main thread */
    public Task<String> getToken() {
        String senderId = app.getOptions().getGcmSenderId();
        if (senderId == null || senderId.isEmpty()) {
            return Tasks.forException(new IllegalStateException("FirebaseOptions has no GcmSenderId"));
        }
        Context context = app.getApplicationContext();
        SharedPreferences prefs = context.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        String token = prefs.getString(TOKEN, "");
        if (token.isEmpty()) {
            String newToken = senderId + ":" + UUID.randomUUID().toString().replace("-", "");
            prefs.edit().putString(TOKEN, newToken).commit();
            new Handler(Looper.getMainLooper()).post(
                    () -> FirebaseMessagingService.deliverNewToken(context, newToken));
            token = newToken;
        }
        return Tasks.forResult(token);
    }

    /** drops this install's token: the next getToken() issues a new one */
    public Task<Void> deleteToken() {
        app.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE)
                .edit().remove(TOKEN).commit();
        return Tasks.forResult(null);
    }
}
