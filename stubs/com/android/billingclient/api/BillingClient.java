/*
 * Purchase state lives in static fields, so every client in the JVM shares payNext and owned until
 * reset(). Unlike the library, nothing reaches Google Play and no purchase screen appears. A
 * purchase token is known only if this stub issued it.
 */
package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * Stand-in for Google Play Billing's BillingClient (a billing service that can't run here): it
 * connects at once, describes the products of products.json beside it, and answers every purchase
 * unpaid, as cancelled by the player. Only a test's own call, payNextPurchase(), makes the next
 * purchase go through; the product is then owned until its purchase is consumed. Listeners are
 * answered on the main thread, as the library does.
 */
public class BillingClient {

    public static final class SkuType {
        public static final String INAPP = "inapp";
    }

    public static final class BillingResponseCode {
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
    }

    private static boolean payNext;
    /** owned products by purchase token */
    private static final Map<String, String> owned = new HashMap<>();

    private final Context context;
    private final PurchasesUpdatedListener listener;
    private boolean connected;

    /** For tests only: the next purchase flow is paid. */
    public static synchronized void payNextPurchase() {
        payNext = true;
    }

    /** For tests only: a new test begins with nothing paid or owned. */
    public static synchronized void reset() {
        payNext = false;
        owned.clear();
    }

    private BillingClient(Context context, PurchasesUpdatedListener listener) {
        this.context = context;
        this.listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder(context);
    }

    public static final class Builder {
        private final Context context;
        private PurchasesUpdatedListener listener;

        private Builder(Context context) {
            this.context = context;
        }

        public Builder setListener(PurchasesUpdatedListener listener) {
            this.listener = listener;
            return this;
        }

        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * This build() checks nothing. The library's build throws when no listener is set or when
         * pending purchases are not enabled.
         */
        public BillingClient build() {
            return new BillingClient(context, listener);
        }
    }

    public void startConnection(final BillingClientStateListener stateListener) {
        connected = true;
        post(() -> stateListener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, "")));
    }

    public void endConnection() {
        connected = false;
    }

    public void querySkuDetailsAsync(SkuDetailsParams params, final SkuDetailsResponseListener detailsListener) {
        final List<SkuDetails> found = new ArrayList<>();
        for (SkuDetails product : products()) {
            if (params.skus.contains(product.getSku()) && params.type.equals(product.getType())) {
                found.add(product);
            }
        }
        final BillingResult result = connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        post(() -> detailsListener.onSkuDetailsResponse(result, connected ? found : null));
    }

    /**
     * The outcome is decided at once and posted to the listener. OK is returned even when the
     * posted result is a cancel or already owned.
     */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        if (!connected) {
            return new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
        }
        String sku = params.skuDetails.getSku();
        final BillingResult result;
        final List<Purchase> purchases = new ArrayList<>();
        synchronized (BillingClient.class) {
            if (owned.containsValue(sku)) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "Item is already owned");
            } else if (payNext) {
                payNext = false;
                String token = UUID.randomUUID().toString();
                owned.put(token, sku);
                purchases.add(purchase(sku, token));
                result = new BillingResult(BillingResponseCode.OK, "");
            } else {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "Purchase cancelled");
            }
        }
        post(() -> listener.onPurchasesUpdated(result, purchases.isEmpty() ? null : purchases));
        return new BillingResult(BillingResponseCode.OK, "");
    }

    public void consumeAsync(final ConsumeParams params, final ConsumeResponseListener consumeListener) {
        final boolean was;
        synchronized (BillingClient.class) {
            was = owned.remove(params.purchaseToken) != null;
        }
        post(() -> consumeListener.onConsumeResponse(was ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.ITEM_UNAVAILABLE, "Item is not owned"), params.purchaseToken));
    }

    private Purchase purchase(String sku, String token) {
        try {
            return new Purchase(new JSONObject().put("orderId", "GPA." + token.substring(0, 18))
                    .put("packageName", context.getPackageName()).put("productId", sku)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseState", 0)
                    .put("purchaseToken", token).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** the products of products.json */
    private static List<SkuDetails> products() {
        List<SkuDetails> list = new ArrayList<>();
        try (InputStream in = BillingClient.class.getResourceAsStream("products.json")) {
            JSONArray array = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("products");
            for (int i = 0; i < array.length(); i++) {
                list.add(new SkuDetails(array.getJSONObject(i).toString()));
            }
        } catch (Exception e) {
            throw new IllegalStateException("products.json: " + e);
        }
        return list;
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
