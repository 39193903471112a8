/** Stand-in for AppLovin MAX's MaxAd (ad service, not rebuilt here): one shown ad's unit, network and revenue. */
package com.applovin.mediation;

/**
 * A class with a public constructor here; AppLovin MAX's MaxAd is an interface.
 */
public class MaxAd {
    private final String m_AdUnitId;
    private final String m_NetworkName;
    private final double m_Revenue;

    public MaxAd(String adUnitId, String networkName, double revenue) {
        m_AdUnitId = adUnitId;
        m_NetworkName = networkName;
        m_Revenue = revenue;
    }

    public double getRevenue() {
        return m_Revenue;
    }

    public String getNetworkName() {
        return m_NetworkName;
    }

    public String getAdUnitId() {
        return m_AdUnitId;
    }
}
