/*
 * Runs one Google Play in-app purchase as a short-lived activity and hands the outcome back
 * through setResult. onCreate checks that the player has a Google OpenID, connects a
 * BillingClient, and on a good setup queryAndBuy looks up the single product id and launches the
 * purchase screen. Play answers in onPurchasesUpdated, which sends the first purchase to
 * checkPurchase for the server check and then the consume. Each call to finish goes through
 * finishWith, which writes the result bundle and ends the billing connection. The extras and
 * billingClient fields are set in onCreate before any callback reads them.
 */
package com.aldatia.niceplaygb;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.aldatia.auth.util.NPUtil;
import com.aldatia.authclient_three.LocalData;
import com.aldatia.util.NPHttpUtil;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.ConsumeResponseListener;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONObject;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

/**
 * Google Play 購買畫面：LaunchActivity 以 GBilling_REQUEST 開啟，帶入商品 id ("i")、uid ("u")、APPID、
 * ServerID、level、RoleID、GameOrder。玩家須已綁定 Google；Google Play 付款後先向伺服器核對訂單，
 * 核對成功才 consume 並回傳交易編號。
 * Result extras: "code" (1 ok, -11 not bound to Google, -1 billing failed or cancelled,
 * -12 the server refused the purchase), "message", "Tradeid".
 */
public class AldaTiaGBillingClient extends Activity implements PurchasesUpdatedListener {

    private static final String TAG = "AldaTiaGBillingClient";

    /**
     * Request code the caller passes when it starts this activity for a result; the class itself
     * never reads it.
     */
    public static final int GBilling_REQUEST = 10001;

    /**
     * Value of the "code" result extra. Only this one maps to RESULT_OK; the three negative codes
     * below all give RESULT_CANCELED.
     */
    private static final int Code_Success = 1;
    private static final int ErrorCode_Billing = -1;
    private static final int ErrorCode_NotGooglePlayer = -11;
    private static final int ErrorCode_ServerCheck = -12;

    private static final String PurchaseCheckUrl = "https://api-sdk.example/api/PayV3/PurchaseCheck";

    /**
     * Stays null when onCreate stops early for an unbound player, which is why finishWith checks
     * it before calling endConnection.
     */
    private BillingClient billingClient;
    private Bundle extras;
    /**
     * Read from the "debugmode" extra; when false, log writes nothing.
     */
    private boolean debugMode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Falling back to an empty Bundle means a missing extra reads as null or its given default
        // instead of throwing.
        extras = getIntent().getExtras() == null ? new Bundle() : getIntent().getExtras();
        debugMode = extras.getBoolean("debugmode");
        log("buy " + extras.getString("i") + " for " + extras.getString("u"));

        // An empty OpenID ends the purchase with -11 before a billing client exists, so no Play
        // connection is opened.
        if (LocalData.getOpenID(this, false).length() == 0) {
            finishWith(ErrorCode_NotGooglePlayer, "Not bound to Google", "");
            return;
        }
        // setListener(this) routes every purchase result from the purchase screen to
        // onPurchasesUpdated.
        billingClient = BillingClient.newBuilder(this).setListener(this).enablePendingPurchases().build();
        billingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // Only an OK setup goes on to the product query; any other response code finishes
                // with -1 and the library's debug message.
                if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK) {
                    queryAndBuy();
                } else {
                    finishWith(ErrorCode_Billing, billingMessage(billingResult), "");
                }
            }
        });
    }

    private void queryAndBuy() {
        // Asks for exactly one INAPP product, the "i" extra. A missing extra becomes "", which
        // finds nothing and ends in the "Product not found" branch.
        SkuDetailsParams params = SkuDetailsParams.newBuilder()
                .setSkusList(Collections.singletonList(extras.getString("i", "")))
                .setType(BillingClient.SkuType.INAPP).build();
        billingClient.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
            @Override
            public void onSkuDetailsResponse(BillingResult billingResult, List<SkuDetails> skuDetailsList) {
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    finishWith(ErrorCode_Billing, billingMessage(billingResult), "");
                } else if (skuDetailsList == null || skuDetailsList.isEmpty()) {
                    finishWith(ErrorCode_Billing, "Product not found : " + extras.getString("i"), "");
                } else {
                    // Only the first SkuDetails is used, since a single id was queried.
                    // launchBillingFlow returns straight away, so a failed launch is the only case
                    // finished here; the real outcome arrives later in onPurchasesUpdated.
                    BillingResult launch = billingClient.launchBillingFlow(AldaTiaGBillingClient.this,
                            BillingFlowParams.newBuilder().setSkuDetails(skuDetailsList.get(0)).build());
                    if (launch.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        finishWith(ErrorCode_Billing, billingMessage(launch), "");
                    }
                }
            }
        });
    }

    @Override
    public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
        // Only the first purchase is checked. A player who backs out of the purchase screen gets a
        // non-OK response code and ends in the else branch with -1.
        if (billingResult.getResponseCode() == BillingClient.BillingResponseCode.OK && purchases != null && !purchases.isEmpty()) {
            checkPurchase(purchases.get(0));
        } else {
            finishWith(ErrorCode_Billing, billingMessage(billingResult), "");
        }
    }

    /** 向伺服器核對訂單，成功後 consume，回傳伺服器的交易編號 */
    private void checkPurchase(final Purchase purchase) {
        // The app key is read from the string resource named "aldatia_app_id" and is used only
        // inside the signature, never sent by itself.
        String appId = extras.getString("APPID", "");
        String appKey = NPUtil.getStringFromXml(this, "aldatia_app_id");
        String uid = extras.getString("u", "");
        String timestamp = String.valueOf(System.currentTimeMillis());
        final Map<String, String> params = new HashMap<String, String>();
        params.put("AppID", appId);
        params.put("UID", uid);
        params.put("Token", LocalData.getToken(this, true));
        params.put("BillingType", "GooglePlay");
        params.put("ItemID", extras.getString("i", ""));
        params.put("Server", extras.getString("ServerID", ""));
        params.put("Role", extras.getString("RoleID", ""));
        params.put("Level", extras.getString("level", ""));
        params.put("GameOrder", extras.getString("GameOrder", ""));
        params.put("PurchaseData", purchase.getOriginalJson());
        params.put("Timestamp", timestamp);
        // Sign is MD5 of appId + appKey + uid + timestamp + appKey run together; for appId "A",
        // key "K", uid "U" and timestamp "100" the hashed text is "AKU100K".
        params.put("Sign", NPUtil.MD5(appId + appKey + uid + timestamp + appKey));
        // The form post runs through NPHttpUtil.async, which hands the body to onResult.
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
                    // Any code other than 1 ends with -12 and the server's "msg"; the purchase is
                    // then not consumed.
                    if (json.getInt("code") != 1) {
                        finishWith(ErrorCode_ServerCheck, "Purchase check failed : " + json.optString("msg"), "");
                        return;
                    }
                    // A missing TradeID or a body that is not JSON throws here and is caught below
                    // as -12 "connect error".
                    final String tradeId = json.getString("TradeID");
                    // Consume happens only after the server has accepted the order. The callback
                    // finishes with success and the trade id whatever the consume response code
                    // is, which is only logged.
                    billingClient.consumeAsync(ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build(),
                            new ConsumeResponseListener() {
                                @Override
                                public void onConsumeResponse(BillingResult billingResult, String purchaseToken) {
                                    log("consume : " + billingResult.getResponseCode());
                                    finishWith(Code_Success, "Success", tradeId);
                                }
                            });
                } catch (Exception e) {
                    finishWith(ErrorCode_ServerCheck, "Purchase check failed : connect error", "");
                }
            }
        });
    }

    /**
     * Formats a result as "Billing <code> : <debug message>", for example "Billing 1 : ..." when
     * the player cancels the purchase.
     */
    private String billingMessage(BillingResult billingResult) {
        return "Billing " + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage();
    }

    /**
     * Every exit funnels here: RESULT_OK only for code 1. Tradeid is "" on every failure.
     */
    private void finishWith(int code, String message, String tradeId) {
        log("finish " + code + " " + message);
        Bundle result = new Bundle();
        result.putInt("code", code);
        result.putString("message", message);
        result.putString("Tradeid", tradeId);
        setResult(code == Code_Success ? RESULT_OK : RESULT_CANCELED, new Intent().putExtras(result));
        if (billingClient != null) {
            billingClient.endConnection();
        }
        finish();
    }

    private void log(String msg) {
        if (debugMode) {
            Log.d(TAG, msg);
        }
    }
}
