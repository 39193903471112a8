package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeResponseListener (Play's billing service, not rebuilt here). */
public interface ConsumeResponseListener {
    void onConsumeResponse(BillingResult billingResult, String purchaseToken);
}
