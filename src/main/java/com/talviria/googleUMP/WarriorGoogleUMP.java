/*
 * Runs the Google UMP consent flow and then lets the caller continue. requestConsent stores the
 * Activity and listener, builds request parameters and asks for a consent info update; if a form
 * is available, loadForm loads it and shows it again after each dismissal while the status stays
 * REQUIRED. Every path that finishes ends in resultCallback, which hands the listener to a UMPView
 * when the country code is BR and otherwise calls it directly. Only the successful paths then push
 * the stored TCF purpose consent and an EEA flag to Adjust. isPrivacySettingsButtonEnabled and
 * showPrivacyOption use state set by requestConsent, so it must run first.
 */
package com.talviria.googleUMP;

import android.app.Activity;
import android.content.SharedPreferences;
import android.preference.PreferenceManager;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustThirdPartySharing;
import com.google.android.ump.ConsentDebugSettings;
import com.google.android.ump.ConsentForm;
import com.google.android.ump.ConsentInformation;
import com.google.android.ump.ConsentRequestParameters;
import com.google.android.ump.FormError;
import com.google.android.ump.UserMessagingPlatform;
import com.talviria.common.WarriorUtil;
import com.talviria.googleUMP.UMP.UMPView;

public class WarriorGoogleUMP {
    private static final String TAG = "WarriorGoogleUMP";
    private Activity m_BindAct = null;
    private ConsentRequestParameters m_ConsentParam = null;
    private ConsentInformation m_ConsentInformation = null;
    private ConsentForm m_ConsentForm = null;
    private boolean m_IsInited = false;
    /**
     * Kept for resultCallback to use after the async UMP callbacks; on the direct path a null
     * listener is skipped.
     */
    private RequestConsentListener m_Listener = null;
    private UMPView m_UIView = null;

    private static WarriorGoogleUMP m_Inst = null;

    public interface RequestConsentListener {
        void onResult();
    }

    /**
     * 返回类的实例
     * @return 类的实例
     */
    public static WarriorGoogleUMP getInstance() {
        if (null == m_Inst) {
            m_Inst = new WarriorGoogleUMP();
        }
        return m_Inst;
    }

    /**
     * 请求同意
     * @param act 当前的Activity
     * @param deviceID 测试设备号，为空时不使用调试设置
     * @param listener 结果回调
     */
    public void requestConsent(Activity act, String deviceID, RequestConsentListener listener) {
        m_BindAct = act;
        m_Listener =  listener;
        // A non-empty deviceID makes UMP treat that hashed test device as being in the EEA, so the
        // form can be tested anywhere; null or empty uses the normal parameters.
        if (null != deviceID && !deviceID.equals("")) {
            ConsentDebugSettings debugSettings = new ConsentDebugSettings.Builder(act)
                    .setDebugGeography(ConsentDebugSettings.DebugGeography.DEBUG_GEOGRAPHY_EEA)
                    .addTestDeviceHashedId(deviceID)
                    .build();
            m_ConsentParam = new ConsentRequestParameters.Builder().setConsentDebugSettings(debugSettings).build();
        } else {
            // The normal request marks the user as not under the age of consent.
            m_ConsentParam = new ConsentRequestParameters.Builder().setTagForUnderAgeOfConsent(false).build();
        }

        m_ConsentInformation = UserMessagingPlatform.getConsentInformation(m_BindAct);
        requestConsentInfoUpdate();
    }

    /**
     * 是否启用隐私权设置按钮
     * @return 是否启用隐私权设置按钮
     */
    public boolean isPrivacySettingsButtonEnabled() {
        // REQUIRED means the user must be able to reopen consent settings; shareData2Adjust also
        // sends this as the EEA flag. m_ConsentInformation is null until requestConsent has run.
        return m_ConsentInformation.getPrivacyOptionsRequirementStatus() == ConsentInformation.PrivacyOptionsRequirementStatus.REQUIRED;
    }

    /**
     * 打开隐私权选项设置
     */
    public void showPrivacyOption() {
        // Dismissal and any error are ignored, and nothing is shared with Adjust again after
        // changes made in this form.
        UserMessagingPlatform.showPrivacyOptionsForm(m_BindAct, new ConsentForm.OnConsentFormDismissedListener() {
            @Override
            public void onConsentFormDismissed(FormError formError) {
            }
        });
    }

    private void requestConsentInfoUpdate() {
        m_ConsentInformation.requestConsentInfoUpdate(
                m_BindAct,
                m_ConsentParam,
                new ConsentInformation.OnConsentInfoUpdateSuccessListener() {
                    @Override
                    public void onConsentInfoUpdateSuccess() {
                        // With no form to show, the flow is done: the caller continues and the
                        // current consent is shared.
                        if (m_ConsentInformation.isConsentFormAvailable()) {
                            loadForm();
                        } else {
                            resultCallback();
                            shareData2Adjust();
                        }
                    }
                },
                new ConsentInformation.OnConsentInfoUpdateFailureListener() {
                    @Override
                    public void onConsentInfoUpdateFailure(FormError formError) {
                        // Handle the error.
                        Log.e(TAG, "onConsentInfoUpdateFailure : " + formError.getMessage());
                        Log.e(TAG, "onConsentInfoUpdateFailure Code : " + formError.getErrorCode());
                        resultCallback();
                    }
                });
    }

    private void loadForm() {
        // Loads a consent form.
        UserMessagingPlatform.loadConsentForm(
                m_BindAct,
                new UserMessagingPlatform.OnConsentFormLoadSuccessListener() {
                    @Override
                    public void onConsentFormLoadSuccess(ConsentForm consentForm) {
                        m_ConsentForm = consentForm;
                        // Only REQUIRED shows the form; other statuses such as OBTAINED or
                        // NOT_REQUIRED finish the flow.
                        if(m_ConsentInformation.getConsentStatus() == ConsentInformation.ConsentStatus.REQUIRED) {
                            consentForm.show(
                                    m_BindAct,
                                    new ConsentForm.OnConsentFormDismissedListener() {
                                        @Override
                                        public void onConsentFormDismissed(FormError formError) {
                                            m_ConsentInformation.getConsentStatus();
                                            // Reload the form; it reports the result once consent is no longer required
                                            loadForm();
                                        }
                                    }
                            );
                        } else {
                            resultCallback();
                            shareData2Adjust();
                        }
                    }
                },
                new UserMessagingPlatform.OnConsentFormLoadFailureListener() {
                    @Override
                    public void onConsentFormLoadFailure(FormError formError) {
                        // As with an update failure, the listener is still notified so the caller
                        // can continue, and no data is shared with Adjust.
                        Log.e(TAG, "onConsentFormLoadFailure : " + formError.getErrorCode());
                        // Handle the error.
                        resultCallback();
                    }
                }
        );
    }

    private void resultCallback() {
        // For BR the result goes through UMPView instead of notifying the listener here.
        if (WarriorUtil.GetCountryCode().equals("BR")) {
            //进行判空，防止销毁反复创建
            if (null == m_UIView) {
                m_UIView = new UMPView();
            }
            // init runs on every result even when the view already exists, so it gets the latest
            // Activity and listener.
            m_UIView.init(m_BindAct, m_Listener);
        } else {
            if (null != m_Listener) {
                m_Listener.onResult();
            }
        }
    }

    private void shareData2Adjust() {
        SharedPreferences preferences = PreferenceManager.getDefaultSharedPreferences(m_BindAct);
        // Reads the IAB TCF purpose consent string from default SharedPreferences; a missing value
        // reads as empty.
        String purposeConsents = preferences.getString("IABTCF_PurposeConsents", "");

        String status = "0";
        String isEaa = "0";
        // Only the first character, purpose 1, decides; "1101" gives status 1, while "0111" or an
        // empty string leaves 0.
        if (!purposeConsents.isEmpty() && String.valueOf(purposeConsents.charAt(0)).equals("1")) {
            status = "1";
        }
        // The same status is sent for ad_personalization and ad_user_data under google_dma, with
        // eea taken from the privacy options requirement.
        AdjustThirdPartySharing adjustThirdPartySharing = new AdjustThirdPartySharing(null);
        isEaa = isPrivacySettingsButtonEnabled() ? "1" : "0";
        adjustThirdPartySharing.addGranularOption("google_dma", "eea", isEaa);
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_personalization", status);
        adjustThirdPartySharing.addGranularOption("google_dma", "ad_user_data", status);

        Adjust.trackThirdPartySharing(adjustThirdPartySharing);
        Log.e(TAG, "isEaa : " + isEaa + ", status : " + status);
    }
}
