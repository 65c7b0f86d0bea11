package com.android.billingclient.api;

/** Stand-in for Google Play Billing's ConsumeResponseListener (see BillingClient): the consumption's answer. */
public interface ConsumeResponseListener {

    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
