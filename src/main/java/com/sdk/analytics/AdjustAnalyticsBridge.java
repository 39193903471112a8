/*
 * Forwards custom event calls, with or without an in-app amount, directly to the WarriorAdjust
 * singleton and keeps no state.
 */
package com.sdk.analytics;

import com.talviria.adjust.WarriorAdjust;

public class AdjustAnalyticsBridge {
    public static void trackCustomEvent(String eventId) {
        WarriorAdjust.getInstance().trackCustomEvent(eventId);
    }

    public static void trackCustomEvent(String eventId, double inAppAmount) {
        WarriorAdjust.getInstance().trackCustomEvent(eventId, inAppAmount);
    }
}
