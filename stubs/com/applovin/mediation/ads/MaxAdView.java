/** Stand-in for AppLovin MAX's MaxAdView (ad service, not rebuilt here): a plain banner view that loads nothing. */
package com.applovin.mediation.ads;

import android.content.Context;
import android.util.Log;
import android.widget.FrameLayout;

public class MaxAdView extends FrameLayout {
    private static final String TAG = "MaxAdView";
    private final String m_AdUnitId;
    private boolean m_AutoRefresh = true;

    public MaxAdView(String adUnitId, Context context) {
        super(context);
        m_AdUnitId = adUnitId;
    }

    public void loadAd() {
        // Only logs; AppLovin MAX loads a banner into the view and reports to its listener.
        Log.d(TAG, "loadAd " + m_AdUnitId + " autoRefresh " + m_AutoRefresh);
    }

    public void startAutoRefresh() {
        m_AutoRefresh = true;
    }

    public void stopAutoRefresh() {
        m_AutoRefresh = false;
    }
}
