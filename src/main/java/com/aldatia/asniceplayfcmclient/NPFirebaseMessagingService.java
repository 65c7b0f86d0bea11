/*
 * Handles FCM callbacks. A new token is stored in the static Token field, compared with the token
 * held in prefs to set a status, and then forwarded through NPFirebaseClinet.Sendtoken to any
 * registered listener. Incoming messages are only logged.
 */
package com.aldatia.asniceplayfcmclient;

import android.util.Log;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

public class NPFirebaseMessagingService extends FirebaseMessagingService {

    private static final String TAG = "MyFirebaseMsgService";
    private static NPFirebaseMessagingService npFirebaseMessagingService;
    /**
     * Shared with NPFirebaseClinet, which also writes it after fetching a token.
     */
    public static String Token = "";

    /* ===== Use for firebase interface ===== */
    @Override
    public void onNewToken(String token) {
        super.onNewToken(token);
        Log.e("NEW_TOKEN",token);
        Token = token;

        Log.i("TOKEN = " , Token);


        // With no saved token, or a different one, the status is set to "0" and the new token is
        // saved. A token equal to the saved one sets the status to "1" and leaves the saved value
        // as it is.
        if(NPFirebaseLocalData.getFirebaseToken(this).equals("")){
            NPFirebaseLocalData.saveTokenStatus(this,"0");
            NPFirebaseLocalData.saveFirebaseToken(this, Token);
        }else{
            if(NPFirebaseLocalData.getFirebaseToken(this).equals(Token)){
                NPFirebaseLocalData.saveTokenStatus(this,"1");

            }else{
                NPFirebaseLocalData.saveTokenStatus(this,"0");
                NPFirebaseLocalData.saveFirebaseToken(this, Token);

            }
        }



        Log.i("Local TOKEN = " , NPFirebaseLocalData.getFirebaseToken(this));

        try {
            // Sendtoken notifies the listener only for a non-empty token; any exception is logged.
            NPFirebaseClinet.Sendtoken(this, Token);
        }catch (Exception e){
            Log.i(TAG,e.toString());
        }
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        Log.d(TAG, "From: " + remoteMessage.getFrom());

        // Check if message contains a notification payload.
        if (remoteMessage.getNotification() != null) {
            Log.d(TAG, "Message Notification Body: " + remoteMessage.getNotification().getBody());
        }
    }

    private void handleNow() {
        Log.d(TAG, "Short lived task is done.");
    }

    // Intentionally empty.
    private void sendNotification(String messageBody) {
    }



}
