package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's BillingFlowParams (Play's billing service, not rebuilt here): the product to buy and the app's profile id. */
public class BillingFlowParams {
    final ProductDetails m_ProductDetails;
    final String m_ObfuscatedProfileId;

    private BillingFlowParams(ProductDetails productDetails, String obfuscatedProfileId) {
        m_ProductDetails = productDetails;
        m_ObfuscatedProfileId = obfuscatedProfileId;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private ProductDetails m_ProductDetails;
        private String m_ProfileId;

        public Builder setProductDetailsParamsList(List<ProductDetailsParams> list) {
            // Keeps only the first entry's product, while Play Billing keeps the whole list; an
            // empty list throws here at once.
            m_ProductDetails = list.get(0).m_ProductDetails;
            return this;
        }

        public Builder setObfuscatedProfileId(String profileId) {
            m_ProfileId = profileId;
            return this;
        }

        public BillingFlowParams build() {
            return new BillingFlowParams(m_ProductDetails, m_ProfileId);
        }
    }

    public static final class ProductDetailsParams {
        final ProductDetails m_ProductDetails;

        private ProductDetailsParams(ProductDetails productDetails) {
            m_ProductDetails = productDetails;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private ProductDetails m_ProductDetails;

            public Builder setProductDetails(ProductDetails productDetails) {
                m_ProductDetails = productDetails;
                return this;
            }

            public ProductDetailsParams build() {
                return new ProductDetailsParams(m_ProductDetails);
            }
        }
    }
}
