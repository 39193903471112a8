/**
 * Stand-in for Google UMP's UserMessagingPlatform (consent service, not rebuilt here): one
 * ConsentInformation per process; forms load at once. Test hook: {@link #offline} makes every form
 * load fail, as with no network.
 */
package com.google.android.ump;

import android.app.Activity;
import android.content.Context;

public class UserMessagingPlatform {
    public static boolean offline = false;
    private static ConsentInformation m_ConsentInformation = null;

    public static ConsentInformation getConsentInformation(Context context) {
        if (m_ConsentInformation == null) {
            m_ConsentInformation = new ConsentInformation();
        }
        return m_ConsentInformation;
    }

    /**
     * Calls one of the listeners synchronously, before this method returns; the UMP library loads
     * the form asynchronously and reports the result on the main thread.
     */
    public static void loadConsentForm(Context context, OnConsentFormLoadSuccessListener successListener,
                                       OnConsentFormLoadFailureListener failureListener) {
        if (offline) {
            failureListener.onConsentFormLoadFailure(new FormError(1, "No network"));
        } else if (getConsentInformation(context).isConsentFormAvailable()) {
            successListener.onConsentFormLoadSuccess(new ConsentForm(getConsentInformation(context)));
        } else {
            failureListener.onConsentFormLoadFailure(new FormError(3, "No available form"));
        }
    }

    public static void showPrivacyOptionsForm(Activity activity, ConsentForm.OnConsentFormDismissedListener listener) {
        if (getConsentInformation(activity).isConsentFormAvailable()) {
            new ConsentForm(getConsentInformation(activity)).show(activity, listener);
        } else {
            listener.onConsentFormDismissed(new FormError(2, "Privacy options form is not required"));
        }
    }

    public interface OnConsentFormLoadSuccessListener {
        void onConsentFormLoadSuccess(ConsentForm consentForm);
    }

    public interface OnConsentFormLoadFailureListener {
        void onConsentFormLoadFailure(FormError formError);
    }
}
