/** Stand-in for AppLovin MAX's AppLovinSdkConfiguration (ad service, not rebuilt here): the device's country. */
package com.applovin.sdk;

public class AppLovinSdkConfiguration {
    private final String m_CountryCode;

    AppLovinSdkConfiguration(String countryCode) {
        m_CountryCode = countryCode;
    }

    public String getCountryCode() {
        return m_CountryCode;
    }
}
