package com.google.firebase.analytics;

import android.content.Context;
import android.os.Bundle;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for Firebase Analytics' FirebaseAnalytics (analytics service; not served by a registry
 * here, so a small working replacement): it keeps each logged event, names and parameters in
 * matching places of the static lists below, so the example and the tests can read them.
 */
public class FirebaseAnalytics {
    public static final List<String> eventNames = new CopyOnWriteArrayList<>();
    public static final List<Bundle> eventParams = new CopyOnWriteArrayList<>();
    private static FirebaseAnalytics m_Inst = null;

    public static synchronized FirebaseAnalytics getInstance(Context context) {
        if (m_Inst == null) {
            m_Inst = new FirebaseAnalytics();
        }
        return m_Inst;
    }

    /**
     * Unlike Firebase, nothing is checked or uploaded: the event is printed and kept, with params
     * copied.
     */
    public synchronized void logEvent(String name, Bundle params) {
        System.out.println("Firebase event " + name + " " + params);
        eventNames.add(name);
        eventParams.add(params == null ? new Bundle() : new Bundle(params));
    }
}
