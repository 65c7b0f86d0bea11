/*
 * Looks up Google Play product details for a list of ids with a BillingClient that lives for one
 * query only. querySkuDetails returns at once; the client is connected, queried and ended inside
 * its own callbacks, and each path that reaches the listener calls onQueryFinished once and
 * returns. On success the same products appear twice: as a short summary in info and as the
 * store's raw JSON in json.
 */
package com.aldatia.niceplaygb;

import android.app.Activity;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.SkuDetails;
import com.android.billingclient.api.SkuDetailsParams;
import com.android.billingclient.api.SkuDetailsResponseListener;

import org.json.JSONArray;
import org.json.JSONObject;

import java.util.List;

/**
 * 查詢 Google Play 商品資料。onQueryFinished: code 1 with info = JSON array of
 * {productId, title, description, price} and json = JSON array of the store's own product JSON;
 * else code -1 with the reason in info and json "".
 */
public class AldaTiaGBillingClientHelper {

    private final Activity mAct;

    public interface OnGBillingItemListener {
        void onQueryFinished(int code, String info, String json);
    }

    public AldaTiaGBillingClientHelper(Activity act) {
        mAct = act;
    }

    public void querySkuDetails(final List<String> productIds, final OnGBillingItemListener listener) {
        // The purchase listener does nothing because this client never launches a purchase; it is
        // set only so that the builder can build the client.
        final BillingClient client = BillingClient.newBuilder(mAct).setListener(new PurchasesUpdatedListener() {
            @Override
            public void onPurchasesUpdated(BillingResult billingResult, List<Purchase> purchases) {
            }
        }).enablePendingPurchases().build();
        client.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                // A failed setup ends the connection before reporting -1, so no client is left
                // open.
                if (billingResult.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                    client.endConnection();
                    listener.onQueryFinished(-1, "Billing " + billingResult.getResponseCode() + " : " + billingResult.getDebugMessage(), "");
                    return;
                }
                // Only INAPP products are looked up; ids of other product types come back missing
                // from the list.
                SkuDetailsParams params = SkuDetailsParams.newBuilder().setSkusList(productIds)
                        .setType(BillingClient.SkuType.INAPP).build();
                client.querySkuDetailsAsync(params, new SkuDetailsResponseListener() {
                    @Override
                    public void onSkuDetailsResponse(BillingResult result, List<SkuDetails> skuDetailsList) {
                        // The connection is ended before the results are read, so it is closed on
                        // both the success and the failure path.
                        client.endConnection();
                        // A null list is reported as -1, but an empty list is not: it gives code 1
                        // with "[]" in both strings.
                        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK || skuDetailsList == null) {
                            listener.onQueryFinished(-1, "Billing " + result.getResponseCode() + " : " + result.getDebugMessage(), "");
                            return;
                        }
                        JSONArray info = new JSONArray();
                        JSONArray json = new JSONArray();
                        try {
                            // Each product is added to both arrays in the same order, so entry i
                            // of info and entry i of json describe the same product.
                            for (SkuDetails details : skuDetailsList) {
                                info.put(new JSONObject().put("productId", details.getSku()).put("title", details.getTitle())
                                        .put("description", details.getDescription()).put("price", details.getPrice()));
                                // If the store JSON cannot be parsed, the catch reports -1 with
                                // the exception text and the partly filled arrays are dropped.
                                json.put(new JSONObject(details.getOriginalJson()));
                            }
                        } catch (Exception e) {
                            listener.onQueryFinished(-1, e.toString(), "");
                            return;
                        }
                        listener.onQueryFinished(1, info.toString(), json.toString());
                    }
                });
            }
        });
    }
}
