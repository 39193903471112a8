/*
 * Robolectric test of the rewarded ad bridge across its endings, before and after the SDK starts.
 * It waits for codes sent to the WarriorRewardedAdBridge receiver and checks the ad revenue
 * recorded by Adjust. It also reads the state values of the ad_rewarded_view events from
 * TDAnalytics' parallel lists of names and properties. idle calls Sdk.pause ten times between
 * steps, and states and lastEvent pick the ad_rewarded_view entries out of those lists.
 */
package com.sdk.ad;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAdRevenue;
import com.applovin.mediation.ads.MaxFullscreenAdStandIn;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.List;

import cn.thinkingdata.analytics.TDAnalytics;
import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class RewardedAdBridgeTest {
    private static final String UNITY = "WarriorRewardedAdBridge";

    @Test
    public void rewardedAdReportsHowItEnded() {
        // Shown before Sdk.start, the bridge is expected to answer 22.
        RewardedAdBridge.showAd("1", "s1");
        Sdk.await(UNITY, 22);

        Sdk.start();
        idle();

        // Watched to the end: the reward came before the ad closed, and its revenue is reported.
        RewardedAdBridge.showAd("1", "s1");
        idle();
        MaxFullscreenAdStandIn.showing.close(true);
        Sdk.await(UNITY, 23);
        // The newest Adjust revenue entry belongs to this show; it holds 0.002, while the event's
        // revenue reads 2.0, a factor of 1000 between the two reports.
        AdjustAdRevenue revenue = Adjust.adRevenues.get(Adjust.adRevenues.size() - 1);
        assertEquals(0.002, revenue.revenue, 1e-9);
        assertEquals("6647ebb0bd4363aa", revenue.adRevenueUnit);
        // The full sequence of state values for this show, in the order they were recorded.
        assertEquals("[1, 2, 9, 8, 3]", states().toString());
        JSONObject hidden = lastEvent();
        assertEquals("s1", hidden.optString("scene_id"));
        assertEquals(2.0, hidden.optDouble("revenue"), 1e-9);

        // Closed early: no reward.
        idle();
        RewardedAdBridge.showAd("2", "s2");
        idle();
        MaxFullscreenAdStandIn.showing.close(false);
        Sdk.await(UNITY, 24);

        // The show fails while nothing can load: 21, then one load and 5 retries fail, then 22.
        idle();
        // Both lists are cleared together, so names and properties stay index-aligned and states()
        // sees only this show's events.
        TDAnalytics.eventNames.clear();
        TDAnalytics.eventProperties.clear();
        MaxFullscreenAdStandIn.failNextShow = true;
        MaxFullscreenAdStandIn.noFill = true;
        RewardedAdBridge.showAd("3", "s3");
        Sdk.await(UNITY, 21);
        idle();
        assertEquals("[1, 7, 5, 5, 5, 5, 5, 5, 6]", states().toString());
        RewardedAdBridge.showAd("3", "s3");
        // noFill is still set, so a second show is expected to answer 22.
        assertNotNull(Sdk.await(UNITY, 22));
    }

    private static void idle() {
        for (int i = 0; i < 10; i++) {
            Sdk.pause();
        }
    }

    /**
     * Relies on eventNames and eventProperties sharing indexes; optInt gives 0 for an event
     * without a state.
     */
    private static List<Integer> states() {
        List<Integer> states = new ArrayList<>();
        for (int i = 0; i < TDAnalytics.eventNames.size(); i++) {
            if (TDAnalytics.eventNames.get(i).equals("ad_rewarded_view")) {
                states.add(TDAnalytics.eventProperties.get(i).optInt("state"));
            }
        }
        return states;
    }

    private static JSONObject lastEvent() {
        int i = TDAnalytics.eventNames.lastIndexOf("ad_rewarded_view");
        // lastIndexOf gives -1 when no such event was recorded, so this fails instead of reading
        // index -1.
        assertTrue(i >= 0);
        return TDAnalytics.eventProperties.get(i);
    }
}
