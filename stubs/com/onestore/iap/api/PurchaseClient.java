package com.onestore.iap.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONArray;
import org.json.JSONObject;

import java.io.InputStream;
import java.util.HashMap;
import java.util.Map;
import java.util.Scanner;
import java.util.UUID;

/**
 * Stand-in for ONE store's in-app purchase client (IAP SDK v17; a billing service that can't run
 * here): it connects at once, sells only the products of products.json beside it, and answers
 * every purchase unpaid, as cancelled by the player. Only a test's own call, payNextPurchase(),
 * makes the next purchase go through; the product is then owned until it is consumed. Listeners
 * are answered on the main thread.
 */
public class PurchaseClient {

    public interface ServiceConnectionListener {
        void onConnected();
    }

    public interface PurchaseFlowListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);
    }

    public interface ConsumeListener {
        void onSuccess(PurchaseData purchaseData);

        void onError(IapResult result);
    }

    private static boolean payNext;
    /** owned products by purchase id */
    private static final Map<String, String> owned = new HashMap<>();

    private final Context context;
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

    public PurchaseClient(Context context, String base64PublicKey) {
        this.context = context;
    }

    public void connect(final ServiceConnectionListener listener) {
        connected = true;
        post(listener::onConnected);
    }

    public void terminate() {
        connected = false;
    }

    public boolean launchPurchaseFlowAsync(int apiVersion, Activity activity, int requestCode, String productId,
            String productName, String productType, String developerPayload, String gameUserId,
            boolean promotionApplicable, final PurchaseFlowListener listener) {
        if (!connected) {
            return false;
        }
        final IapResult error;
        PurchaseData paid = null;
        synchronized (PurchaseClient.class) {
            if (!product(productId, productType)) {
                error = IapResult.RESULT_ITEM_UNAVAILABLE;
            } else if (owned.containsValue(productId)) {
                error = IapResult.RESULT_ITEM_ALREADY_OWNED;
            } else if (payNext) {
                payNext = false;
                String purchaseId = UUID.randomUUID().toString().replace("-", "");
                owned.put(purchaseId, productId);
                paid = purchase(purchaseId, productId, developerPayload);
                error = null;
            } else {
                error = IapResult.RESULT_USER_CANCELED;
            }
        }
        final PurchaseData purchase = paid;
        post(() -> {
            if (error == null) {
                listener.onSuccess(purchase);
            } else {
                listener.onError(error);
            }
        });
        return true;
    }

    public void consumeAsync(int apiVersion, final PurchaseData purchaseData, final ConsumeListener listener) {
        final boolean was;
        synchronized (PurchaseClient.class) {
            was = owned.remove(purchaseData.getPurchaseId()) != null;
        }
        post(() -> {
            if (was) {
                listener.onSuccess(purchaseData);
            } else {
                listener.onError(IapResult.RESULT_ITEM_NOT_OWNED);
            }
        });
    }

    private PurchaseData purchase(String purchaseId, String productId, String developerPayload) {
        try {
            return new PurchaseData(new JSONObject().put("orderId", "ONESTORE" + purchaseId.substring(0, 16).toUpperCase())
                    .put("packageName", context.getPackageName()).put("productId", productId)
                    .put("purchaseTime", System.currentTimeMillis()).put("purchaseId", purchaseId)
                    .put("purchaseState", 0).put("developerPayload", developerPayload).toString());
        } catch (Exception e) {
            throw new IllegalStateException(e);
        }
    }

    /** whether products.json sells the product as that type */
    private static boolean product(String productId, String productType) {
        try (InputStream in = PurchaseClient.class.getResourceAsStream("products.json")) {
            JSONArray array = new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getJSONArray("products");
            for (int i = 0; i < array.length(); i++) {
                JSONObject p = array.getJSONObject(i);
                if (p.getString("productId").equals(productId) && p.getString("type").equals(productType)) {
                    return true;
                }
            }
            return false;
        } catch (Exception e) {
            throw new IllegalStateException("products.json: " + e);
        }
    }

    private static void post(Runnable r) {
        new Handler(Looper.getMainLooper()).post(r);
    }
}
