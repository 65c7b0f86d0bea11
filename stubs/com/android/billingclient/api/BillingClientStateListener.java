package com.android.billingclient.api;

/** Stand-in for Google Play Billing's BillingClientStateListener (see BillingClient): the connection's answer. */
public interface BillingClientStateListener {

    void onBillingSetupFinished(BillingResult billingResult);
}
