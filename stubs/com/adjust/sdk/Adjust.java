package com.adjust.sdk;

import android.content.Context;

import java.util.List;
import java.util.UUID;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the Adjust SDK's Adjust entry point (attribution service; not served by a registry
 * here, so a small working replacement): it keeps what was tracked in the static lists below, so
 * the example and the tests can see the events, revenues and third-party-sharing choices.
 */
public class Adjust {
    /** Every event tracked so far, in order. */
    public static final List<AdjustEvent> events = new CopyOnWriteArrayList<>();
    /** Every ad revenue tracked so far, in order. */
    public static final List<AdjustAdRevenue> adRevenues = new CopyOnWriteArrayList<>();
    /** Every third-party-sharing choice tracked so far, in order. */
    public static final List<AdjustThirdPartySharing> thirdPartySharings = new CopyOnWriteArrayList<>();

    // The real ids come from Adjust's servers and Play services; here each is made once a process.
    private static final String ADID = UUID.randomUUID().toString().replace("-", "");
    private static final String GOOGLE_AD_ID = UUID.randomUUID().toString();

    public static void trackEvent(AdjustEvent event) {
        System.out.println("Adjust event " + event.eventToken + " revenue " + event.revenue + " " + event.currency);
        events.add(event);
    }

    public static void trackAdRevenue(AdjustAdRevenue adRevenue) {
        System.out.println("Adjust ad revenue " + adRevenue.source + " " + adRevenue.revenue + " " + adRevenue.currency);
        adRevenues.add(adRevenue);
    }

    public static void trackThirdPartySharing(AdjustThirdPartySharing thirdPartySharing) {
        System.out.println("Adjust third-party sharing " + thirdPartySharing.granularOptions);
        thirdPartySharings.add(thirdPartySharing);
    }

    /**
     * Never null here; Adjust's returns null until its servers assign the device an id.
     */
    public static String getAdid() {
        return ADID;
    }

    /**
     * Called at once on the caller's thread; Adjust reads the id from Play services in the
     * background.
     */
    public static void getGoogleAdId(Context context, OnGoogleAdIdReadListener listener) {
        listener.onGoogleAdIdRead(GOOGLE_AD_ID);
    }
}
