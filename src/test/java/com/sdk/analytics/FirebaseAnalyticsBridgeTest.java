/*
 * Checks how FirebaseAnalyticsBridge turns a JSON params string into a Firebase event Bundle.
 * String, int, double and boolean values keep their types. A long beyond int range, objects,
 * arrays and null are left out. Unparsable JSON still sends the event, with an empty Bundle.
 */
package com.sdk.analytics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.os.Bundle;

import com.google.firebase.analytics.FirebaseAnalytics;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.Set;
import java.util.TreeSet;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class FirebaseAnalyticsBridgeTest {

    /**
     * Bundle of the most recent event with that name; eventNames and eventParams share indexes.
     */
    private static Bundle last(String name) {
        return FirebaseAnalytics.eventParams.get(FirebaseAnalytics.eventNames.lastIndexOf(name));
    }

    @Test
    public void paramsBecomeATypedBundle() {
        Sdk.start();
        FirebaseAnalyticsBridge.trackCustomEvent("level_up",
                "{\"s\":\"gold\",\"i\":7,\"d\":1.5,\"b\":true,\"big\":12345678901,\"o\":{},\"a\":[1],\"n\":null}");
        Bundle bundle = last("level_up");
        // Only four keys remain: big (12345678901, above the int maximum 2147483647), o, a and n
        // are all dropped.
        assertEquals(new TreeSet<>(Set.of("s", "i", "d", "b")), new TreeSet<>(bundle.keySet()));
        assertEquals("gold", bundle.getString("s"));
        assertEquals(7, bundle.getInt("i"));
        assertEquals(1.5, bundle.getDouble("d"), 0);
        assertTrue(bundle.getBoolean("b"));

        // malformed params still send the event, with an empty bundle
        FirebaseAnalyticsBridge.trackCustomEvent("broken", "{\"s\":");
        assertTrue(last("broken").isEmpty());
    }
}
