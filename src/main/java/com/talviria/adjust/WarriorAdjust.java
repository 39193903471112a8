/*
 * Wraps the Adjust SDK's static calls behind a lazily created singleton. Plain and revenue events
 * go straight to Adjust.trackEvent, and interstitial impressions go to Adjust.trackAdRevenue under
 * a fixed source string. getAdjustEvent builds an event from a token looked up in WarriorGame's
 * settings, so WarriorGame.init must have loaded them first.
 */
package com.talviria.adjust;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.adjust.sdk.AdjustEvent;
import com.talviria.core.WarriorGame;

/**
 * Sends events and ad revenue to Adjust; event tokens by key come from the game's settings
 * ("warrior_adjust_" + key).
 */
public class WarriorAdjust {
    private static final String TAG = "WarriorAdjust";
    private static WarriorAdjust m_Inst = null;

    public static WarriorAdjust getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorAdjust();
        }
        return m_Inst;
    }

    /**
     * @param eventId the Adjust event token
     */
    public void trackCustomEvent(String eventId) {
        Adjust.trackEvent(new AdjustEvent(eventId));
    }

    /**
     * @param inAppAmount the revenue in USD
     */
    public void trackCustomEvent(String eventId, double inAppAmount) {
        AdjustEvent adjustEvent = new AdjustEvent(eventId);
        // The currency is always "USD", so the amount must already be in dollars.
        adjustEvent.setRevenue(inAppAmount, "USD");
        Adjust.trackEvent(adjustEvent);
    }

    /**
     * @param ecpm the interstitial's eCPM in USD; Adjust gets the one impression's revenue
     */
    public void trackAdRevenueWithInterstitial(double ecpm, String networkName, String unitId) {
        AdjustAdRevenue adRevenue = new AdjustAdRevenue("applovin_max_sdk");
        // eCPM is revenue per thousand impressions, so one impression is worth ecpm / 1000; for
        // example, an eCPM of 12.0 is reported as 0.012 USD.
        adRevenue.setRevenue(ecpm / 1000, "USD");
        adRevenue.setAdRevenueNetwork(networkName);
        adRevenue.setAdRevenueUnit(unitId);
        Adjust.trackAdRevenue(adRevenue);
    }

    /**
     * An event with the token set for key, or null when the settings give none.
     */
    public AdjustEvent getAdjustEvent(String key) {
        String token = WarriorGame.getInstance().getGameConfig("warrior_adjust_" + key);
        // getGameConfig gives "" for an unknown key and never null, so this check covers a missing
        // key; callers must handle the null return.
        if (token.isEmpty()) {
            Log.e(TAG, "no adjust token for " + key);
            return null;
        }
        return new AdjustEvent(token);
    }

    public String getAdid() {
        return Adjust.getAdid();
    }
}
