/*
 * Passes each event and its Bundle to Firebase Analytics, looking up the FirebaseAnalytics
 * instance for WarriorGame's Activity on every call, and writes the event to the log only in debug
 * mode.
 */
package com.talviria.firebaseAnalytics;

import android.os.Bundle;
import android.util.Log;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.talviria.core.WarriorGame;

/**
 * Sends events to Firebase Analytics, with the Activity the SDK was started on.
 */
public class WarriorFirebaseAnalytics {
    private static final String TAG = "WarriorFirebaseAnalytics";
    private static WarriorFirebaseAnalytics m_Inst = null;

    public static WarriorFirebaseAnalytics getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorFirebaseAnalytics();
        }
        return m_Inst;
    }

    public void event(String eventName, Bundle params) {
        if (WarriorGame.getInstance().getDebugMode()) {
            Log.d(TAG, "event " + eventName + " : " + params);
        }
        // WarriorGame.init must have stored the Activity first.
        FirebaseAnalytics.getInstance(WarriorGame.getInstance().getActivity()).logEvent(eventName, params);
    }
}
