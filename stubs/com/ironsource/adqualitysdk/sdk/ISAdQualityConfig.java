/** Stand-in for IronSource Ad Quality's ISAdQualityConfig (ad service, not rebuilt here): holds the init listener. */
package com.ironsource.adqualitysdk.sdk;

public class ISAdQualityConfig {
    final ISAdQualityInitListener m_InitListener;

    private ISAdQualityConfig(ISAdQualityInitListener listener) {
        m_InitListener = listener;
    }

    public static class Builder {
        private ISAdQualityInitListener m_InitListener = null;

        public Builder setAdQualityInitListener(ISAdQualityInitListener listener) {
            m_InitListener = listener;
            return this;
        }

        public ISAdQualityConfig build() {
            return new ISAdQualityConfig(m_InitListener);
        }
    }
}
