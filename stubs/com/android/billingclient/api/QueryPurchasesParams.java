package com.android.billingclient.api;

/** Stand-in for Play Billing's QueryPurchasesParams (Play's billing service, not rebuilt here): only one-time products exist here. */
public class QueryPurchasesParams {
    private QueryPurchasesParams() {
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        public Builder setProductType(String productType) {
            // Ignores the type, which Play Billing's build() requires.
            return this;
        }

        public QueryPurchasesParams build() {
            return new QueryPurchasesParams();
        }
    }
}
