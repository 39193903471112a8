/** Stand-in for Google UMP's ConsentDebugSettings (consent service, not rebuilt here): a forced geography for test devices. */
package com.google.android.ump;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class ConsentDebugSettings {
    final int m_DebugGeography;
    final List<String> m_TestDeviceHashedIds;

    private ConsentDebugSettings(Builder builder) {
        m_DebugGeography = builder.m_DebugGeography;
        m_TestDeviceHashedIds = builder.m_TestDeviceHashedIds;
    }

    /** The forced geography applies when a test device was named (the stand-in runs on it). */
    boolean isEea() {
        // Any named id counts, matching or not, while UMP applies the debug geography only on a
        // device whose hashed id is listed.
        return !m_TestDeviceHashedIds.isEmpty() && m_DebugGeography == DebugGeography.DEBUG_GEOGRAPHY_EEA;
    }

    public interface DebugGeography {
        int DEBUG_GEOGRAPHY_EEA = 1;
    }

    public static class Builder {
        private int m_DebugGeography = 0;
        private final List<String> m_TestDeviceHashedIds = new ArrayList<>();

        public Builder(Context context) {
        }

        public Builder setDebugGeography(int geography) {
            m_DebugGeography = geography;
            return this;
        }

        public Builder addTestDeviceHashedId(String hashedId) {
            m_TestDeviceHashedIds.add(hashedId);
            return this;
        }

        public ConsentDebugSettings build() {
            return new ConsentDebugSettings(this);
        }
    }
}
