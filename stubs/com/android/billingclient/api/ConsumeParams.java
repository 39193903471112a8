package com.android.billingclient.api;

/** Stand-in for Play Billing's ConsumeParams (Play's billing service, not rebuilt here): the token of the purchase to consume. */
public class ConsumeParams {
    final String m_PurchaseToken;

    private ConsumeParams(String purchaseToken) {
        m_PurchaseToken = purchaseToken;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private String m_PurchaseToken;

        public Builder setPurchaseToken(String purchaseToken) {
            m_PurchaseToken = purchaseToken;
            return this;
        }

        public ConsumeParams build() {
            // Builds even with no token set, where Play Billing's build() throws
            // IllegalArgumentException.
            return new ConsumeParams(m_PurchaseToken);
        }
    }
}
