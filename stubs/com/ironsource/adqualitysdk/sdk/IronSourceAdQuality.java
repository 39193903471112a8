/** Stand-in for IronSource Ad Quality's IronSourceAdQuality (ad service, not rebuilt here): init succeeds for any non-empty key. */
package com.ironsource.adqualitysdk.sdk;

import android.content.Context;

public class IronSourceAdQuality {
    private static IronSourceAdQuality m_Inst = null;

    public static IronSourceAdQuality getInstance() {
        if (m_Inst == null) {
            m_Inst = new IronSourceAdQuality();
        }
        return m_Inst;
    }

    public void initialize(Context context, String appKey, ISAdQualityConfig config) {
        if (config.m_InitListener == null) {
            return;
        }
        if (appKey == null || appKey.isEmpty()) {
            config.m_InitListener.adQualitySdkInitFailed(ISAdQualityInitError.ILLEGAL_APP_KEY, "app key is empty");
        } else {
            config.m_InitListener.adQualitySdkInitSuccess();
        }
    }
}
