/*
 * Checks WarriorAnalyticsBridge against what TDAnalytics records. Super properties given as a JSON
 * string join every later event, and the next valid string replaces them whole. Malformed event
 * JSON sends nothing. The set, setOnce and add calls update TDAnalytics.userProfile, each by its
 * own rule.
 */
package com.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import cn.thinkingdata.analytics.TDAnalytics;

@RunWith(RobolectricTestRunner.class)
public class WarriorAnalyticsBridgeTest {

    /**
     * Properties of the latest event with that name, found by the index the two lists share.
     */
    private static JSONObject lastEvent(String name) {
        int i = TDAnalytics.eventNames.lastIndexOf(name);
        return TDAnalytics.eventProperties.get(i);
    }

    @Test
    public void superPropertiesGoWithEveryLaterEvent() throws Exception {
        WarriorAnalyticsBridge.initSDK();
        // The delegate is given as a JSON string here, not as a listener.
        WarriorAnalyticsBridge.setDynamicSuperPropertiesDelegate("{\"level\":5}");
        WarriorAnalyticsBridge.trackCustomEvent("stage_end", "{\"stage\":3}");
        JSONObject props = lastEvent("stage_end");
        assertEquals(5, props.getInt("level"));
        assertEquals(3, props.getInt("stage"));

        // invalid JSON leaves the properties as they were
        WarriorAnalyticsBridge.setDynamicSuperPropertiesDelegate("{level:");
        WarriorAnalyticsBridge.trackCustomEvent("stage_start", "{}");
        assertEquals(5, lastEvent("stage_start").getInt("level"));

        // valid JSON replaces them whole
        WarriorAnalyticsBridge.setDynamicSuperPropertiesDelegate("{\"vip\":2}");
        WarriorAnalyticsBridge.trackCustomEvent("shop_open", "{}");
        assertEquals(2, lastEvent("shop_open").getInt("vip"));
        // The replacement is whole: level from the first string is gone.
        assertFalse(lastEvent("shop_open").has("level"));
    }

    @Test
    public void malformedEventJsonSendsNothing() {
        // Compares the count before and after, so the test holds whatever other tests have already
        // tracked.
        int before = TDAnalytics.eventNames.size();
        WarriorAnalyticsBridge.trackCustomEvent("broken", "{\"a\":");
        assertEquals(before, TDAnalytics.eventNames.size());
    }

    @Test
    public void userPropertiesFollowSetSetOnceAndAdd() throws Exception {
        WarriorAnalyticsBridge.setUserPropertiesBySet("{\"name\":\"ann\",\"coins\":1}");
        // set overwrites: name ends as bob, while coins keeps 1 from the first call.
        WarriorAnalyticsBridge.setUserPropertiesBySet("{\"name\":\"bob\"}");
        WarriorAnalyticsBridge.setUserPropertiesBySetOnce("{\"first_pay_time\":\"day1\"}");
        // setOnce keeps the first value, day1.
        WarriorAnalyticsBridge.setUserPropertiesBySetOnce("{\"first_pay_time\":\"day2\"}");
        WarriorAnalyticsBridge.setUserPropertiesByAdd("{\"coins\":2}");
        // add sums: coins becomes 1 + 2 + 2.5 = 5.5, gems starts at 3 because it was absent, and
        // "not json" changes nothing.
        WarriorAnalyticsBridge.setUserPropertiesByAdd("{\"coins\":2.5,\"gems\":3}");
        WarriorAnalyticsBridge.setUserPropertiesByAdd("not json");

        JSONObject user = TDAnalytics.userProfile;
        assertEquals("bob", user.getString("name"));
        assertEquals("day1", user.getString("first_pay_time"));
        assertEquals(5.5, user.getDouble("coins"), 1e-9);
        assertEquals(3, user.getInt("gems"));
    }
}
