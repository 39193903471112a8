/*
 * Starts AppLovin MAX mediation for a given list of ad unit ids and, when a key is supplied, the
 * IronSource Ad Quality SDK, both bound to the Activity passed in. A single shared instance keeps
 * that activity. showDebugger reads it, so initSDK must have succeeded first. The caller learns of
 * completion only through InitializaitonListener, which runs from the AppLovin callback; the Ad
 * Quality outcome is just logged.
 */
package com.talviria.mediationad;

import android.app.Activity;
import android.util.Log;

import com.applovin.sdk.AppLovinSdk;
import com.applovin.sdk.AppLovinSdkConfiguration;
import com.applovin.sdk.AppLovinSdkInitializationConfiguration;
import com.ironsource.adqualitysdk.sdk.ISAdQualityConfig;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitError;
import com.ironsource.adqualitysdk.sdk.ISAdQualityInitListener;
import com.ironsource.adqualitysdk.sdk.IronSourceAdQuality;
import com.talviria.core.WarriorGame;

import java.util.List;

public class WarriorTPAdSdk {
    private static WarriorTPAdSdk m_Inst = null;
    private static final String TAG = "WarriorTPAdSdk";
    /**
     * Set before either SDK call starts, so a second initSDK returns at once even while the first
     * is still pending; nothing here resets it.
     */
    private boolean m_IsInited = false;
    private Activity m_BindActivity = null;

    public static WarriorTPAdSdk getInstance() {
        if(m_Inst == null) {
            m_Inst = new WarriorTPAdSdk();
        }
        return m_Inst;
    }

    public void initSDK(String sdkKey, String adQualityKey, List<String> adUnits, Activity bindActivity, final InitializaitonListener listener) {
        if(m_IsInited) {
            Log.e(TAG, "init repeatly");
            return;
        }
        // A null activity is rejected before the flag is set, so a later call with a valid
        // activity can still initialize.
        if(bindActivity == null) {
            Log.e(TAG, "activity is null");
            return;
        }

        m_IsInited = true;
        m_BindActivity = bindActivity;

        AppLovinSdkInitializationConfiguration initConfig =
                AppLovinSdkInitializationConfiguration.builder(sdkKey, bindActivity)
                        .setMediationProvider("max")
                        .setAdUnitIds(adUnits)
                        .build();
        // The listener is called without a null check once AppLovin reports completion, so callers
        // must pass a non-null one.
        AppLovinSdk.getInstance(m_BindActivity).initialize(initConfig, new AppLovinSdk.SdkInitializationListener() {
            @Override
            public void onSdkInitialized(final AppLovinSdkConfiguration configuration) {
                if(WarriorGame.getInstance().getDebugMode()) {
                    Log.d(TAG, "init finish");
                }
                listener.onInitialized();
            }
        });

        // Ad Quality is optional: a null or empty key skips it, and its result does not affect the
        // listener above.
        if(adQualityKey != null && !adQualityKey.isEmpty()) {
            ISAdQualityConfig config = new ISAdQualityConfig.Builder()
                    .setAdQualityInitListener(new ISAdQualityInitListener() {
                        @Override
                        public void adQualitySdkInitSuccess() {
                            Log.d(TAG, "adQualitySdkInitSuccess");
                        }

                        @Override
                        public void adQualitySdkInitFailed(ISAdQualityInitError error, String message) {
                            Log.d(TAG, "adQualitySdkInitFailed " + error + " message: " + message);
                        }
                    }).build();

            IronSourceAdQuality.getInstance().initialize(m_BindActivity, adQualityKey, config);
        }
    }

    public void showDebugger() {
        // m_BindActivity is set only by an initSDK call that passed its guards, so this catches
        // calls made before that.
        if(m_BindActivity == null) {
            Log.e(TAG, "wanner show debugger but not init");
            return;
        }
        AppLovinSdk.getInstance(m_BindActivity).showMediationDebugger();
    }


    public interface InitializaitonListener
    {
        void onInitialized();
    }
}
