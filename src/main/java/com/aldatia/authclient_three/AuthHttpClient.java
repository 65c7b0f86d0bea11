package com.aldatia.authclient_three;

import android.content.Context;
import android.provider.Settings;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.util.NPHttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * 會員 API：登入 (Google / 不記名)、更新 Token、登出；綁定、切換與轉移帳號。
 * AppID 與 AppKey 由字串資源 aldatia_app_name (AppID) 與 aldatia_app_id (AppKey) 讀入，其他 API 也以此簽章。
 * Sign = MD5(AppID + AppKey + id + Timestamp + AppKey), id being the uid, or for a sign-in the
 * Google open id or the device id. Answers {code, msg, ...} reach the listener on the main thread;
 * code 1 ok, -99 no answer.
 */
public class AuthHttpClient {

    private static final String TAG = "AuthHttpClient";

    private static final String SIGN_IN_URL = "https://api-sdk.example/api/MemberV3/SignIn";
    private static final String REFRESH_TOKEN_URL = "https://api-sdk.example/api/MemberV3/RefreshToken";
    private static final String SIGN_OUT_URL = "https://api-sdk.example/api/MemberV3/SignOut";
    private static final String BIND_URL = "https://api-sdk.example/api/MemberV3/BindAccount";
    private static final String UNBIND_URL = "https://api-sdk.example/api/MemberV3/UnbindAccount";
    private static final String SWITCH_URL = "https://api-sdk.example/api/MemberV3/SwitchAccount";
    private static final String TRANSFER_CODE_URL = "https://api-sdk.example/api/MemberV3/TransferCode";
    private static final String TRANSFER_URL = "https://api-sdk.example/api/MemberV3/TransferAccount";

    public static String AppID = "";
    public static String AppKey = "";

    private final Context mAct;

    public interface OnAuthHttpListener {
        void onEvent(int code, String msg, JSONObject json);
    }

    public AuthHttpClient(Context context) {
        mAct = context;
        AppID = NPUtil.getStringFromXml(context, "aldatia_app_name");
        AppKey = NPUtil.getStringFromXml(context, "aldatia_app_id");
    }

    /**
     * @param channel "GooglePlay" with the Google open id, or "Guest" with "" (the device signs in)
     * @param agree   the player accepted the membership and privacy terms on this device
     */
    public void signIn(String channel, String openID, String name, String photo, boolean agree, OnAuthHttpListener listener) {
        String deviceID = Settings.Secure.getString(mAct.getContentResolver(), Settings.Secure.ANDROID_ID);
        Map<String, String> params = new HashMap<String, String>();
        params.put("OpenIDChannel", channel);
        params.put("OpenID", openID);
        params.put("DeviceID", deviceID);
        params.put("Name", name);
        params.put("Photo", photo);
        params.put("Agree", agree ? "1" : "0");
        params.put("Language", LocalData.getNPLanuage(mAct, true));
        post(SIGN_IN_URL, params, openID.length() > 0 ? openID : deviceID, listener);
    }

    public void refreshToken(OnAuthHttpListener listener) {
        post(REFRESH_TOKEN_URL, playerParams(), LocalData.getNPUid(mAct, true), listener);
    }

    public void signOut(OnAuthHttpListener listener) {
        post(SIGN_OUT_URL, playerParams(), LocalData.getNPUid(mAct, true), listener);
    }

    /** binds the signed-in player to the channel's account ("GooglePlay" or "FB") */
    public void bind(String channel, String openID, String name, String photo, OnAuthHttpListener listener) {
        Map<String, String> params = playerParams();
        params.put("OpenIDChannel", channel);
        params.put("OpenID", openID);
        params.put("Name", name);
        params.put("Photo", photo);
        post(BIND_URL, params, LocalData.getNPUid(mAct, true), listener);
    }

    public void unbind(String channel, OnAuthHttpListener listener) {
        Map<String, String> params = playerParams();
        params.put("OpenIDChannel", channel);
        post(UNBIND_URL, params, LocalData.getNPUid(mAct, true), listener);
    }

    /** signs in as the player that the channel's account is bound to */
    public void switchAccount(String channel, String openID, OnAuthHttpListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("OpenIDChannel", channel);
        params.put("OpenID", openID);
        params.put("DeviceID", deviceID());
        post(SWITCH_URL, params, openID, listener);
    }

    /** a transfer code for the signed-in player: TransferCode, ExpireTime (ms) */
    public void transferCode(OnAuthHttpListener listener) {
        post(TRANSFER_CODE_URL, playerParams(), LocalData.getNPUid(mAct, true), listener);
    }

    /** moves the player that the code was issued for to this device */
    public void transfer(String transferCode, OnAuthHttpListener listener) {
        Map<String, String> params = new HashMap<String, String>();
        params.put("TransferCode", transferCode);
        params.put("DeviceID", deviceID());
        post(TRANSFER_URL, params, deviceID(), listener);
    }

    private String deviceID() {
        return Settings.Secure.getString(mAct.getContentResolver(), Settings.Secure.ANDROID_ID);
    }

    private Map<String, String> playerParams() {
        Map<String, String> params = new HashMap<String, String>();
        params.put("UID", LocalData.getNPUid(mAct, true));
        params.put("Token", LocalData.getToken(mAct, true));
        return params;
    }

    private void post(final String url, final Map<String, String> params, String signID, final OnAuthHttpListener listener) {
        String timestamp = String.valueOf(System.currentTimeMillis());
        params.put("AppID", AppID);
        params.put("Timestamp", timestamp);
        params.put("Sign", NPUtil.MD5(AppID + AppKey + signID + timestamp + AppKey));
        NPHttpUtil.async(new Callable<String>() {
            @Override
            public String call() {
                return NPHttpUtil.postForm(url, params);
            }
        }, new NPHttpUtil.OnResultListener() {
            @Override
            public void onResult(String result) {
                NPGameLog.d(TAG, url + " : " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    listener.onEvent(json.getInt("code"), json.optString("msg"), json);
                } catch (Exception e) {
                    listener.onEvent(-99, "no answer from the server", new JSONObject());
                }
            }
        });
    }
}
