package com.android.billingclient.api;

/** Stand-in for Play Billing's ProductDetails (Play's billing service, not rebuilt here): a registered one-time product and its price. */
public class ProductDetails {
    private final String m_ProductId;
    private final OneTimePurchaseOfferDetails m_Offer;

    ProductDetails(String productId, String formattedPrice, long priceMicros) {
        m_ProductId = productId;
        m_Offer = new OneTimePurchaseOfferDetails(formattedPrice, priceMicros);
    }

    public String getProductId() {
        return m_ProductId;
    }

    public OneTimePurchaseOfferDetails getOneTimePurchaseOfferDetails() {
        // Never null here, while Play Billing gives null for subscription products.
        return m_Offer;
    }

    public static final class OneTimePurchaseOfferDetails {
        private final String m_FormattedPrice;
        private final long m_PriceMicros;

        OneTimePurchaseOfferDetails(String formattedPrice, long priceMicros) {
            m_FormattedPrice = formattedPrice;
            m_PriceMicros = priceMicros;
        }

        public String getFormattedPrice() {
            return m_FormattedPrice;
        }

        public long getPriceAmountMicros() {
            return m_PriceMicros;
        }
    }
}
