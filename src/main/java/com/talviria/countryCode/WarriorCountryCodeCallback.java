/*
 * Receives one country code from WarriorCountryCode.getCountryCode.
 */
package com.talviria.countryCode;

/**
 * Always answered: a failed request falls back to the device's own country.
 */
public interface WarriorCountryCodeCallback {
    void onSuccess(String code);
}
