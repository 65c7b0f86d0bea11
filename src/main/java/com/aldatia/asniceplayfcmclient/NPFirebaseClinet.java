/*
 * Configures Firebase from the bundled google-services.json asset and fetches the FCM registration
 * token, which goes to one static listener. initFirebase reads the asset through resolve and
 * createHashMap into a static map, and builds FirebaseOptions only when no FirebaseApp exists yet.
 * register and getFcmtoken each ask FirebaseMessaging for the token asynchronously. register first
 * checks connectivity, then copies the token into NPFirebaseMessagingService.Token through
 * Sendtoken. The listener field is static, so one set on the getInstance() object also serves the
 * static paths, including Sendtoken calls made by the messaging service.
 */
package com.aldatia.asniceplayfcmclient;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.util.Log;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.FirebaseApp;
import com.google.firebase.FirebaseOptions;
import com.google.firebase.messaging.FirebaseMessaging;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NPFirebaseClinet {

    private static final String TAG = "NPFirebaseClinet";
    /**
     * Filled by createHashMap and returned as the same instance by resolve, so a repeat call
     * overwrites the six keys in place rather than building a new map.
     */
    private static HashMap<String,String> hashMap= new HashMap<>();
    /**
     * Static single slot: register, Sendtoken and getFcmtoken all report to whichever listener was
     * set last.
     */
    private static OnFcmTokenListener onFcmTokenListener;
    private  static NPFirebaseClinet npFirebaseClinet;
    /**
     * Holds the last token delivered by getFcmtoken; stays empty until that request succeeds.
     */
    private static String fcmtoken = "";
    private AsyncTask<Void, Void, Void> nRegisterTask;



    /**
     * Token callback; every call site in this class passes status 1 together with the token.
     */
    public interface OnFcmTokenListener {
        void onEvent(int status, String token);
    }

    /**
     * Runs the asset parsing only when the context has no FirebaseApp yet, so a later call does
     * nothing.
     */
    public static void initFirebase(Context context) {
        Log.d("MyFirebaseMsgService", "FirebaseApp.getApps(context) = " + FirebaseApp.getApps(context));
        if (FirebaseApp.getApps(context).isEmpty()) {
            // Keys that resolve never managed to put come back as null from get.
            HashMap<String,String> fireBaseIDs=resolve(context);
            FirebaseOptions.Builder builder = new FirebaseOptions.Builder();
            builder.setApiKey(fireBaseIDs.get("ApiKey"));
            builder.setApplicationId(fireBaseIDs.get("ApplicationId"));
            builder.setDatabaseUrl(fireBaseIDs.get("DatabaseUrl"));
            builder.setGcmSenderId(fireBaseIDs.get("GcmSenderId"));
            builder.setStorageBucket(fireBaseIDs.get("StorageBucket"));
            builder.setProjectId(fireBaseIDs.get("ProjectId"));
            FirebaseApp.initializeApp(context, builder.build());
        }
    }

    /**
     * Reads the whole asset into memory 1 KB at a time, then parses it. Any exception is printed
     * and swallowed, so the caller gets whatever the map already held, which may be empty.
     */
    protected static HashMap<String,String> resolve(Context context) {
        try {
            InputStream is = context.getResources().getAssets().open("google-services.json");

            ByteArrayOutputStream baos = new ByteArrayOutputStream();
            int len;
            byte[] buf = new byte[1024];
            while ((len = is.read(buf)) != -1) {
                baos.write(buf, 0, len);
            }
            baos.flush();
            String jsonFile = new String(baos.toByteArray(),"ISO-8859-1");

            createHashMap(jsonFile);
            baos.close();
            is.close();
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        return hashMap;
    }

    /**
     * Uses the first element of "client" and the first element of its "api_key". A missing field
     * makes the JSON getters throw, which stops filling at that point and leaves keys put earlier
     * in place.
     */
    private static void createHashMap(String jsonFile) throws Exception {
        JSONObject root = new JSONObject(jsonFile);
        JSONObject projectInfo = root.getJSONObject("project_info");
        JSONObject client = root.getJSONArray("client").getJSONObject(0);
        JSONObject api_key = client.getJSONArray("api_key").getJSONObject(0);
        hashMap.put("ProjectId", projectInfo.getString("project_id"));
        hashMap.put("ApiKey", api_key.getString("current_key"));
        hashMap.put("ApplicationId", client.getJSONObject("client_info").getString("mobilesdk_app_id"));
        hashMap.put("DatabaseUrl", projectInfo.getString("firebase_url"));
        hashMap.put("GcmSenderId", projectInfo.getString("project_number"));
        hashMap.put("StorageBucket", projectInfo.getString("storage_bucket"));



        for(Map.Entry m:hashMap.entrySet()){
            Log.d("MyFirebaseMsgService", "key = "+m.getKey()+" , value = "+m.getValue());
        }
    }

    /**
     * Counts a Wi-Fi or mobile network that is connected or still connecting as available; every
     * other case returns false.
     */
    private static boolean isInternetAvailable(Context context){
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        // wifi
        NetworkInfo wifi = cm.getNetworkInfo(ConnectivityManager.TYPE_WIFI);
        if (wifi != null && wifi.isConnectedOrConnecting()) {
            return true;
        }
        // mobile
        NetworkInfo mobile = cm.getNetworkInfo(ConnectivityManager.TYPE_MOBILE);
        return mobile != null && mobile.isConnectedOrConnecting();
    }


    /**
     * Writes the static field, so the listener applies to all callers whichever instance it was
     * set on.
     */
    public void setFcmTokenListener(OnFcmTokenListener onFcmTokenListener) {
        this.onFcmTokenListener = onFcmTokenListener;
    }

    /**
     * Returns at once without a network. Otherwise the token arrives later on the Task completion
     * callback, after this method has returned.
     */
    public static void register(Context context) {

        if (!isInternetAvailable(context)) {
            Log.d(TAG, "Internet fail");
            return;
        }

        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        // A failed fetch is only logged; the listener is not called.
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "getInstanceId failed", task.getException());
                            return;
                        }

                        // Get new Instance ID token
                        String token = task.getResult();

                        try {
                            // Sendtoken ignores an empty token. An exception here is logged and
                            // does not stop the listener call below.
                            NPFirebaseClinet.Sendtoken(context,token);

                            NPFirebaseMessagingService.Token = task.getResult();
                            Log.i("TOKEN = ", NPFirebaseMessagingService.Token);
                        } catch (Exception e) {
                            Log.i(TAG, e.toString());
                        }

                        // Log
                        Log.d(TAG, "firebase token: " + token);

                        if (onFcmTokenListener != null) {
                            onFcmTokenListener.onEvent(1, token);
                        }
                    }
                });
    }

    /**
     * Acts only with a network and a registration ID saved under the current app version, because
     * GetRegIDString returns "" in every other case.
     */
    public static void unregister(Context context) {
        if (!isInternetAvailable(context)) {
            Log.d(TAG, "Internet fail");
            return;
        }

        final String regID = NPFirebaseLocalData.GetRegIDString(context);

        if (!regID.equalsIgnoreCase("")) {
            // The server call and the local clearing run off the main thread. Saving "" stores an
            // encrypted empty string, which GetRegIDString later decrypts back to "", so the next
            // call skips the work.
            new AsyncTask<Void, Void, Void>() {
                @Override
                protected Void doInBackground(Void... arg) {
                    NPFirebaseUtilities.unregister(context, regID);
                    NPFirebaseLocalData.saveRegIDAndAppVersion("", context);

                    return null;
                }

                @Override
                protected void onPostExecute(Void result) {
                    super.onPostExecute(result);
                }

            }.execute(null, null, null);
        }
    }

    /**
     * A null token throws NullPointerException at isEmpty. A non-empty token updates the shared
     * Token field and notifies the listener.
     */
    public static void Sendtoken(Context context, String token){
        if(!token.isEmpty()){
            NPFirebaseMessagingService.Token = token;
            if (onFcmTokenListener != null) {
                onFcmTokenListener.onEvent(1, token);
            }
        }
    }

    /**
     * Unlike register, this skips the connectivity check and does not touch
     * NPFirebaseMessagingService.Token; it caches the result in fcmtoken.
     */
    public void getFcmtoken() {
        FirebaseMessaging.getInstance().getToken()
                .addOnCompleteListener(new OnCompleteListener<String>() {
                    @Override
                    public void onComplete(Task<String> task) {
                        if (!task.isSuccessful()) {
                            Log.w(TAG, "Fetching FCM registration token failed", task.getException());
                            return;
                        }
                        Log.w(TAG, "Fetching FCM registration token Successful", task.getException());
                        fcmtoken= task.getResult();
                        if(onFcmTokenListener != null){
                            onFcmTokenListener.onEvent(1,fcmtoken);
                        }
                    }
                });
    }


    /**
     * Creates the instance on the first call and returns that same object afterwards.
     */
    public static NPFirebaseClinet getInstance() {
        Log.i(TAG, "getInstance()");
        if (npFirebaseClinet == null) {
            npFirebaseClinet = new NPFirebaseClinet();
        }
        return npFirebaseClinet;
    }

}
