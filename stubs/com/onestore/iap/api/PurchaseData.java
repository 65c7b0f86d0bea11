package com.onestore.iap.api;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for ONE store's PurchaseData (see PurchaseClient): a paid purchase as JSON. */
public class PurchaseData {

    private final String purchaseData;
    private final JSONObject json;

    public PurchaseData(String purchaseData) throws JSONException {
        this.purchaseData = purchaseData;
        this.json = new JSONObject(purchaseData);
    }

    public String getPurchaseId() {
        return json.optString("purchaseId");
    }

    public String getPurchaseData() {
        return purchaseData;
    }
}
