/**
 * Stand-in for Google UMP's ConsentInformation (consent service, not rebuilt here): consent is
 * REQUIRED in the EEA (a forced EEA debug geography, or the device's locale country in the EEA
 * list) until the player answers the form; elsewhere NOT_REQUIRED and no form.
 */
package com.google.android.ump;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import java.util.Arrays;
import java.util.List;
import java.util.Locale;

public class ConsentInformation {
    private static final List<String> EEA_COUNTRIES = Arrays.asList("AT", "BE", "BG", "HR", "CY", "CZ", "DK",
            "EE", "FI", "FR", "DE", "GR", "HU", "IE", "IT", "LV", "LT", "LU", "MT", "NL", "PL", "PT", "RO",
            "SK", "SI", "ES", "SE", "IS", "LI", "NO", "GB", "CH");

    private int m_ConsentStatus = ConsentStatus.UNKNOWN;
    private PrivacyOptionsRequirementStatus m_PrivacyStatus = PrivacyOptionsRequirementStatus.UNKNOWN;

    public void requestConsentInfoUpdate(Activity activity, ConsentRequestParameters params,
                                         final OnConsentInfoUpdateSuccessListener successListener,
                                         OnConsentInfoUpdateFailureListener failureListener) {
        // Decided from the debug settings and the locale country without any server call, while
        // UMP asks its server where the device is.
        boolean eea = (params.m_DebugSettings != null && params.m_DebugSettings.isEea())
                || EEA_COUNTRIES.contains(Locale.getDefault().getCountry());
        if (eea && !params.m_UnderAgeOfConsent) {
            m_PrivacyStatus = PrivacyOptionsRequirementStatus.REQUIRED;
            if (m_ConsentStatus != ConsentStatus.OBTAINED) {
                m_ConsentStatus = ConsentStatus.REQUIRED;
            }
        } else {
            m_PrivacyStatus = PrivacyOptionsRequirementStatus.NOT_REQUIRED;
            m_ConsentStatus = ConsentStatus.NOT_REQUIRED;
        }
        // Success is always reported and the failure listener is never called here, while UMP
        // calls it when the request fails.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                successListener.onConsentInfoUpdateSuccess();
            }
        });
    }

    public boolean isConsentFormAvailable() {
        return m_PrivacyStatus == PrivacyOptionsRequirementStatus.REQUIRED;
    }

    public int getConsentStatus() {
        return m_ConsentStatus;
    }

    public PrivacyOptionsRequirementStatus getPrivacyOptionsRequirementStatus() {
        return m_PrivacyStatus;
    }

    void setObtained() {
        m_ConsentStatus = ConsentStatus.OBTAINED;
    }

    public interface ConsentStatus {
        int UNKNOWN = 0;
        int NOT_REQUIRED = 1;
        int REQUIRED = 2;
        int OBTAINED = 3;
    }

    public enum PrivacyOptionsRequirementStatus {
        UNKNOWN, NOT_REQUIRED, REQUIRED
    }

    public interface OnConsentInfoUpdateSuccessListener {
        void onConsentInfoUpdateSuccess();
    }

    public interface OnConsentInfoUpdateFailureListener {
        void onConsentInfoUpdateFailure(FormError formError);
    }
}
