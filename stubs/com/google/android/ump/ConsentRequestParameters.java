/** Stand-in for Google UMP's ConsentRequestParameters (consent service, not rebuilt here). */
package com.google.android.ump;

public class ConsentRequestParameters {
    final ConsentDebugSettings m_DebugSettings;
    /**
     * The UMP class exposes this through isTagForUnderAgeOfConsent(); this stub keeps it
     * package-private with no getter.
     */
    final boolean m_UnderAgeOfConsent;

    private ConsentRequestParameters(Builder builder) {
        m_DebugSettings = builder.m_DebugSettings;
        m_UnderAgeOfConsent = builder.m_UnderAgeOfConsent;
    }

    public static class Builder {
        private ConsentDebugSettings m_DebugSettings = null;
        private boolean m_UnderAgeOfConsent = false;

        public Builder setConsentDebugSettings(ConsentDebugSettings settings) {
            m_DebugSettings = settings;
            return this;
        }

        public Builder setTagForUnderAgeOfConsent(boolean underAge) {
            m_UnderAgeOfConsent = underAge;
            return this;
        }

        public ConsentRequestParameters build() {
            return new ConsentRequestParameters(this);
        }
    }
}
