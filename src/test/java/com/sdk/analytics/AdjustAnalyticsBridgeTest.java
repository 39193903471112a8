/*
 * Checks that AdjustAnalyticsBridge's custom events reach Adjust with the given token. The
 * one-argument form carries no revenue, and the two-argument form carries the amount in USD. Each
 * check reads the newest entry of Adjust.events.
 */
package com.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AdjustAnalyticsBridgeTest {

    @Test
    public void customEventsReachAdjustWithTokenAndRevenue() {
        AdjustAnalyticsBridge.trackCustomEvent("tut01x");
        AdjustEvent plain = Adjust.events.get(Adjust.events.size() - 1);
        assertEquals("tut01x", plain.eventToken);
        assertNull(plain.revenue);

        AdjustAnalyticsBridge.trackCustomEvent("buy02x", 4.99);
        AdjustEvent paid = Adjust.events.get(Adjust.events.size() - 1);
        assertEquals("buy02x", paid.eventToken);
        // A delta of 0 requires exactly the double 4.99.
        assertEquals(4.99, paid.revenue, 0);
        assertEquals("USD", paid.currency);
    }
}
