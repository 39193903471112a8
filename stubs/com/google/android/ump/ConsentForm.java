/**
 * Stand-in for Google UMP's ConsentForm (consent service, not rebuilt here): the form stays on
 * screen until the player answers. Test hook: {@link #showing} is the form on screen and
 * {@link #answer(boolean)} is the player's choice, written as IABTCF_PurposeConsents.
 */
package com.google.android.ump;

import android.app.Activity;
import android.preference.PreferenceManager;

public class ConsentForm {
    public static ConsentForm showing = null;

    private final ConsentInformation m_ConsentInformation;
    private Activity m_Activity = null;
    private OnConsentFormDismissedListener m_DismissedListener = null;

    ConsentForm(ConsentInformation consentInformation) {
        m_ConsentInformation = consentInformation;
    }

    public void show(Activity activity, OnConsentFormDismissedListener listener) {
        m_Activity = activity;
        m_DismissedListener = listener;
        showing = this;
    }

    /** Test hook: the player consents to all purposes or refuses them, which dismisses the form. */
    public void answer(boolean consent) {
        showing = null;
        // Writes only IABTCF_PurposeConsents, while UMP's form also stores the TC string and the
        // other IABTCF keys.
        PreferenceManager.getDefaultSharedPreferences(m_Activity).edit()
                .putString("IABTCF_PurposeConsents", consent ? "11111111111" : "00000000000")
                .apply();
        m_ConsentInformation.setObtained();
        m_DismissedListener.onConsentFormDismissed(null);
    }

    public interface OnConsentFormDismissedListener {
        void onConsentFormDismissed(FormError formError);
    }
}
