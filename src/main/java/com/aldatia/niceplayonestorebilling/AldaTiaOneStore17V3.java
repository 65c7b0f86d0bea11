/*
 * Runs one ONE store (IAP v17) purchase as a short-lived activity and returns the outcome through
 * setResult. onCreate builds a PurchaseClient from the PublicKey extra and, once it is connected,
 * launches the purchase flow for the ItemID extra. A successful purchase goes to checkPurchase,
 * which has the game server confirm the order and then consumes it. Each call to finish goes
 * through finishWith, which writes Code, Message and Tradeid and terminates the PurchaseClient;
 * error codes come from AldaTiaOneStoreResult.
 */
package com.aldatia.niceplayonestorebilling;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.util.NPHttpUtil;
import com.onestore.iap.api.IapResult;
import com.onestore.iap.api.PurchaseClient;
import com.onestore.iap.api.PurchaseData;

import org.json.JSONObject;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * ONE store 購買畫面 (IAP v17)：LaunchActivity 以 request code 3167 開啟，帶入下列 key 的 extras。
 * ONE store 付款後先向伺服器核對訂單，核對成功才 consume 並回傳交易編號。
 * Result extras: Code (1 ok, else an AldaTiaOneStoreResult error code), Message, Tradeid.
 */
public class AldaTiaOneStore17V3 extends Activity {

    private static final String TAG = "AldaTiaOneStore17V3";

    /* input extras */
    public static final String OneStoreAPPID = "OneStoreAPPID";
    public static final String ItemID = "ItemID";
    public static final String ItemName = "ItemName";
    public static final String ItemPrice = "ItemPrice";
    public static final String PublicKey = "PublicKey";
    public static final String AldaTiaAppid = "AldaTiaAppid";
    /**
     * The user id is passed to the purchase flow and is also sent to the server as UID and used in
     * the signature.
     */
    public static final String User_ID_9s = "User_ID_9s";
    public static final String Server = "Server";
    public static final String Role = "Role";
    /**
     * The game order is handed to the purchase flow and also sent to the server as GameOrder.
     */
    public static final String Order = "Order";
    public static final String DebugMode = "DebugMode";
    /* result extras */
    public static final String Code = "Code";
    public static final String Message = "Message";
    public static final String Tradeid = "Tradeid";

    /**
     * The same API version is passed to both launchPurchaseFlowAsync and consumeAsync.
     */
    private static final int IAP_API_VERSION = 5;
    /**
     * Request code for the ONE store purchase screen; it differs from the 3167 the caller uses to
     * open this activity.
     */
    private static final int PURCHASE_REQUEST = 3168;
    private static final String PurchaseCheckUrl = "https://api-sdk.example/api/PayV3/PurchaseCheck";

    private PurchaseClient purchaseClient;
    private Bundle extras;
    private boolean debugMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // An empty Bundle stands in for missing extras, so each getString returns null or its
        // given default.
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        debugMode = extras.getBoolean(DebugMode);
        log("buy " + extras.getString(ItemID) + " (" + extras.getString(ItemName) + ", " + extras.getString(ItemPrice)
                + ") in " + extras.getString(OneStoreAPPID));

        // The client exists before connect is called, so finishWith can always call terminate on
        // it.
        purchaseClient = new PurchaseClient(this, extras.getString(PublicKey));
        purchaseClient.connect(new PurchaseClient.ServiceConnectionListener() {
            @Override
            public void onConnected() {
                // The flow starts only once the service is connected. Order and User_ID_9s go to
                // the flow, and a missing extra becomes "".
                boolean started = purchaseClient.launchPurchaseFlowAsync(IAP_API_VERSION, AldaTiaOneStore17V3.this,
                        PURCHASE_REQUEST, extras.getString(ItemID, ""), extras.getString(ItemName, ""), "inapp",
                        extras.getString(Order, ""), extras.getString(User_ID_9s, ""), false,
                        new PurchaseClient.PurchaseFlowListener() {
                            @Override
                            public void onSuccess(PurchaseData purchaseData) {
                                checkPurchase(purchaseData);
                            }

                            @Override
                            public void onError(IapResult result) {
                                // The IapResult becomes -2 (update needed), -3 (login needed) or
                                // -1, and its description becomes the Message.
                                finishWith(AldaTiaOneStoreResult.errorCode(result), result.getDescription(), "");
                            }
                        });
                // A flow that did not start produces no listener callback, so the activity is
                // finished here with -1.
                if (!started) {
                    finishWith(AldaTiaOneStoreResult.ErrorCode_Billing, "Purchase flow not started", "");
                }
            }
        });
    }

    /** 向伺服器核對訂單，成功後 consume，回傳伺服器的交易編號 */
    private void checkPurchase(final PurchaseData purchaseData) {
        String appId = extras.getString(AldaTiaAppid, "");
        String appKey = NPUtil.getStringFromXml(this, "aldatia_app_id");
        String uid = extras.getString(User_ID_9s, "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        final Map<String, String> params = new HashMap<String, String>();
        params.put("AppID", appId);
        params.put("UID", uid);
        params.put("Token", LocalData.getToken(this, true));
        params.put("BillingType", "OneStore");
        params.put("ItemID", extras.getString(ItemID, ""));
        params.put("Server", extras.getString(Server, ""));
        params.put("Role", extras.getString(Role, ""));
        params.put("GameOrder", extras.getString(Order, ""));
        params.put("PurchaseData", purchaseData.getPurchaseData());
        params.put("Timestamp", timestamp);
        // Same signature form as the Google Play path: MD5 of appId + appKey + uid + timestamp +
        // appKey; for "A", "K", "U", "100" the hashed text is "AKU100K".
        params.put("Sign", NPUtil.MD5(appId + appKey + uid + timestamp + appKey));
        NPHttpUtil.async(new Callable<String>() {
            @Override
            public String call() {
                return NPHttpUtil.postForm(PurchaseCheckUrl, params);
            }
        }, new NPHttpUtil.OnResultListener() {
            @Override
            public void onResult(String result) {
                log("purchase check : " + result);
                try {
                    JSONObject json = new JSONObject(result);
                    // A code other than 1 finishes with -12 and the server's "msg", and the
                    // purchase is left unconsumed.
                    if (json.getInt("code") != 1) {
                        finishWith(AldaTiaOneStoreResult.ErrorCode_ServerCheck, "Purchase check failed : " + json.optString("msg"), "");
                        return;
                    }
                    final String tradeId = json.getString("TradeID");
                    // The consume starts only after the server has accepted the order. Both of its
                    // outcomes finish with success and the trade id; a consume error is only
                    // logged.
                    purchaseClient.consumeAsync(IAP_API_VERSION, purchaseData, new PurchaseClient.ConsumeListener() {
                        @Override
                        public void onSuccess(PurchaseData consumed) {
                            finishWith(AldaTiaOneStoreResult.Code_Success, "Success", tradeId);
                        }

                        @Override
                        public void onError(IapResult consumeResult) {
                            log("consume : " + consumeResult.getDescription());
                            finishWith(AldaTiaOneStoreResult.Code_Success, "Success", tradeId);
                        }
                    });
                } catch (Exception e) {
                    // Catches a body that is not JSON or that lacks "code" or "TradeID", and
                    // reports it as -12 "connect error".
                    finishWith(AldaTiaOneStoreResult.ErrorCode_ServerCheck, "Purchase check failed : connect error", "");
                }
            }
        });
    }

    private void finishWith(int code, String message, String tradeId) {
        log("finish " + code + " " + message);
        Bundle result = new Bundle();
        result.putInt(Code, code);
        result.putString(Message, message);
        result.putString(Tradeid, tradeId);
        // RESULT_OK only for Code_Success; every other code returns RESULT_CANCELED with Tradeid
        // "".
        setResult(code == AldaTiaOneStoreResult.Code_Success ? RESULT_OK : RESULT_CANCELED, new Intent().putExtras(result));
        purchaseClient.terminate();
        finish();
    }

    private void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
