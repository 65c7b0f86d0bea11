/*
 * Sends signed VIP and phone-binding requests and hands each parsed answer to a single listener. A
 * caller sets the listener, then calls vipHttpConnection or queryVIPDialogData. Both fill a
 * parameter map and pass it to post, which adds the shared fields and the signature, runs the POST
 * through NPHttpUtil.async and parses the reply in the result callback. Only one listener is held,
 * and it is read when each reply arrives, so a later setVIPHttpListener also receives answers to
 * requests sent before it.
 */
package com.aldatia.vip_three;

import android.app.Activity;

import com.aldatia.auth.util.NPGameLog;
import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.AuthHttpClient;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.util.NPHttpUtil;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * VIP 與手機綁定 API。每個請求 POST JSON {AppID, UID, Language, Timestamp, Sign, ...}，
 * Sign = MD5(AppID + AppKey + UID + Timestamp + AppKey)。
 * The answer {code, msg, ...} reaches the listener on the main thread as
 * onEvent(code, msg, body, command.getIntValue()); -3 when the server gives no answer.
 */
public class NPVIPHttpClient {

    private static final String TAG = "NPVIPHttpClient";

    private static final String VIP_URL = "https://api-sdk.example/api/VIP/";

    /** 手機綁定檢查的網址 (客服頁直接 POST {AppID, UID, Language})：code 1 未綁定，-2 已綁定 */
    public static String CheckBinded = VIP_URL + NPVIPCommandType.CheckBinded;

    private final Activity mAct;
    /**
     * May stay null, in which case post's callback parses the reply and drops it.
     */
    private OnVIPHttpListener mListener;

    public interface OnVIPHttpListener {
        void onEvent(int code, String message, String json, int command);
    }

    public NPVIPHttpClient(Activity act) {
        mAct = act;
    }

    public void setVIPHttpListener(OnVIPHttpListener listener) {
        mListener = listener;
    }

    /**
     * @param phone      地區碼 + 號碼 (CheckVerifyCode, BindPhoneAccount)
     * @param verifyCode 簡訊驗證碼 (BindPhoneAccount)
     * @param type       綁定來源 (BindPhoneAccount："7")
     */
    public void vipHttpConnection(Activity act, NPVIPCommandType command, String uid, String appId,
                                  String phone, String verifyCode, String type, String memo) {
        // All four keys are put even when the caller passes empty strings, so the server always
        // receives them. post then writes the shared fields into this same map.
        Map<String, String> params = new HashMap<String, String>();
        params.put("Phone", phone);
        params.put("VerifyCode", verifyCode);
        params.put("Type", type);
        params.put("Memo", memo);
        post(command, uid, appId, params);
    }

    /** 綁定畫面資料 (地區碼列表 AreaCode[{Area, AreaCode, Description}]、VIPLevel、VIPGift)，command GameToolsGameBindVIP */
    public void queryVIPDialogData(String appId) {
        // The map must be mutable because post writes AppID, UID, Language, Timestamp and Sign
        // into it.
        post(NPVIPCommandType.GameToolsGameBindVIP, LocalData.getNPUid(mAct, true), appId, new HashMap<String, String>());
    }

    private void post(final NPVIPCommandType command, String uid, String appId, final Map<String, String> params) {
        // The endpoint name is the command's string form, so it must match the server path
        // exactly.
        final String url = VIP_URL + command;
        // Milliseconds since the epoch. The same string is sent as Timestamp and hashed into Sign,
        // so the two always agree.
        String timestamp = String.valueOf(System.currentTimeMillis());
        // These five puts overwrite any same-named keys the caller placed in params.
        params.put("AppID", appId);
        params.put("UID", uid);
        params.put("Language", NPUtil.getCurrentLocale(mAct).toString());
        params.put("Timestamp", timestamp);
        params.put("Sign", NPUtil.MD5(appId + AuthHttpClient.AppKey + uid + timestamp + AuthHttpClient.AppKey));
        // The Callable performs the POST, and the listener gets its result. url and params are
        // final so the anonymous classes can capture them.
        NPHttpUtil.async(new Callable<String>() {
            @Override
            public String call() {
                return NPHttpUtil.postJSON(url, params);
            }
        }, new NPHttpUtil.OnResultListener() {
            @Override
            public void onResult(String result) {
                NPGameLog.d(TAG, url + " : " + result);
                // These defaults survive when the reply is null or not JSON, or when it has no
                // integer "code": the constructor or getInt throws before either value is
                // replaced. optString does not throw, so a reply with a code but no msg gives an
                // empty msg.
                int code = -3;
                String msg = "no answer from the server";
                try {
                    JSONObject json = new JSONObject(result);
                    code = json.getInt("code");
                    msg = json.optString("msg");
                } catch (Exception e) {
                    // Blanked so that on a parse failure the listener receives an empty body
                    // rather than the unparsed text.
                    result = "";
                }
                if (mListener != null) {
                    // The numeric command id lets one listener tell which of several outstanding
                    // requests this answer belongs to.
                    mListener.onEvent(code, msg, result, command.getIntValue());
                }
            }
        });
    }
}
