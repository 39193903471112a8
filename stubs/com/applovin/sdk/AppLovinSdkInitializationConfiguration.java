/** Stand-in for AppLovin MAX's AppLovinSdkInitializationConfiguration (ad service, not rebuilt here): key, provider and ad units. */
package com.applovin.sdk;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class AppLovinSdkInitializationConfiguration {
    final String m_SdkKey;
    final String m_MediationProvider;
    final List<String> m_AdUnitIds;

    private AppLovinSdkInitializationConfiguration(Builder builder) {
        m_SdkKey = builder.m_SdkKey;
        m_MediationProvider = builder.m_MediationProvider;
        m_AdUnitIds = builder.m_AdUnitIds;
    }

    public static Builder builder(String sdkKey, Context context) {
        return new Builder(sdkKey);
    }

    public static class Builder {
        private final String m_SdkKey;
        private String m_MediationProvider = "";
        private List<String> m_AdUnitIds = new ArrayList<>();

        private Builder(String sdkKey) {
            m_SdkKey = sdkKey;
        }

        public Builder setMediationProvider(String provider) {
            m_MediationProvider = provider;
            return this;
        }

        public Builder setAdUnitIds(List<String> adUnitIds) {
            m_AdUnitIds = new ArrayList<>(adUnitIds);
            return this;
        }

        public AppLovinSdkInitializationConfiguration build() {
            return new AppLovinSdkInitializationConfiguration(this);
        }
    }
}
