/**
 * Stand-in for Firebase Remote Config's FirebaseRemoteConfigValue (not served here): one value and
 * where it came from.
 */
package com.google.firebase.remoteconfig;

public class FirebaseRemoteConfigValue {
    private final String m_Value;
    private final int m_Source;

    FirebaseRemoteConfigValue(String value, int source) {
        m_Value = value;
        m_Source = source;
    }

    public String asString() {
        return m_Value;
    }

    public int getSource() {
        return m_Source;
    }
}
