package com.android.billingclient.api;

/** Stand-in for Play Billing's AccountIdentifiers (Play's billing service, not rebuilt here): the profile id the app set on the purchase. */
public class AccountIdentifiers {
    private final String m_ObfuscatedProfileId;

    AccountIdentifiers(String obfuscatedProfileId) {
        m_ObfuscatedProfileId = obfuscatedProfileId;
    }

    public String getObfuscatedProfileId() {
        return m_ObfuscatedProfileId;
    }
}
