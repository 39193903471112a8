package com.android.billingclient.api;

import java.util.List;

/** Stand-in for Play Billing's QueryProductDetailsParams (Play's billing service, not rebuilt here): the products asked for. */
public class QueryProductDetailsParams {
    final List<Product> m_Products;

    private QueryProductDetailsParams(List<Product> products) {
        m_Products = products;
    }

    public static Builder newBuilder() {
        return new Builder();
    }

    public static final class Builder {
        private List<Product> m_Products;

        public Builder setProductList(List<Product> products) {
            m_Products = products;
            return this;
        }

        public QueryProductDetailsParams build() {
            return new QueryProductDetailsParams(m_Products);
        }
    }

    public static final class Product {
        final String m_ProductId;

        private Product(String productId) {
            m_ProductId = productId;
        }

        public static Builder newBuilder() {
            return new Builder();
        }

        public static final class Builder {
            private String m_ProductId;

            public Builder setProductId(String productId) {
                m_ProductId = productId;
                return this;
            }

            public Builder setProductType(String productType) {
                // Drops the type, so a product carries only its id; Play Billing keeps the type
                // and its build() throws when none was set.
                return this;
            }

            public Product build() {
                return new Product(m_ProductId);
            }
        }
    }
}
