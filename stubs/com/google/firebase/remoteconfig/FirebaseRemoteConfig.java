/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfig (not served here). The "server" side is
 * what the example or a test sets with setRemoteValue; fetchAndActivate copies it to the active
 * values and reports on the main thread. Simpler than the real one: fetchAndActivate takes a
 * listener instead of returning a Task.
 */
package com.google.firebase.remoteconfig;

import android.os.Handler;
import android.os.Looper;

import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

public class FirebaseRemoteConfig {
    public static final int VALUE_SOURCE_STATIC = 0;
    public static final int VALUE_SOURCE_REMOTE = 2;

    private static final Map<String, String> s_ServerValues = new ConcurrentHashMap<>();
    private static FirebaseRemoteConfig s_Inst = null;
    private final Map<String, String> m_Active = new ConcurrentHashMap<>();

    public interface OnCompleteListener {
        void onComplete(boolean successful);
    }

    public static synchronized FirebaseRemoteConfig getInstance() {
        if (s_Inst == null) {
            s_Inst = new FirebaseRemoteConfig();
        }
        return s_Inst;
    }

    /** Test/example hook: the value the Remote Config server holds for key. */
    public static void setRemoteValue(String key, String value) {
        s_ServerValues.put(key, value);
    }

    public void fetchAndActivate(final OnCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(() -> {
            m_Active.putAll(s_ServerValues);
            // Always reports success, even when nothing changed; Firebase's fetchAndActivate gives
            // false when no new values were activated, and its fetch can fail.
            listener.onComplete(true);
        });
    }

    public FirebaseRemoteConfigValue getValue(String key) {
        String value = m_Active.get(key);
        return value == null ? new FirebaseRemoteConfigValue("", VALUE_SOURCE_STATIC)
                : new FirebaseRemoteConfigValue(value, VALUE_SOURCE_REMOTE);
    }
}
