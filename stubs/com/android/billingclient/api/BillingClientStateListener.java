package com.android.billingclient.api;

/** Stand-in for Play Billing's BillingClientStateListener (Play's billing service, not rebuilt here). */
public interface BillingClientStateListener {
    void onBillingSetupFinished(BillingResult billingResult);

    void onBillingServiceDisconnected();
}
