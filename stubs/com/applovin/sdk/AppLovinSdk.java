/** Stand-in for AppLovin MAX's AppLovinSdk (ad service, not rebuilt here): one per process; initialize reports on the main thread. */
package com.applovin.sdk;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.Locale;

public class AppLovinSdk {
    private static final String TAG = "AppLovinSdk";
    private static AppLovinSdk m_Inst = null;
    private AppLovinSdkConfiguration m_Configuration = null;

    public static AppLovinSdk getInstance(Context context) {
        if (m_Inst == null) {
            m_Inst = new AppLovinSdk();
        }
        return m_Inst;
    }

    public void initialize(AppLovinSdkInitializationConfiguration config, final SdkInitializationListener listener) {
        Log.d(TAG, "initialize " + config.m_SdkKey + " " + config.m_MediationProvider + " " + config.m_AdUnitIds);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                // Always reports success without reaching any server, while AppLovin MAX contacts
                // its server with the key first.
                listener.onSdkInitialized(getConfiguration());
            }
        });
    }

    public void showMediationDebugger() {
        // Only logs; AppLovin MAX opens its debugger screen.
        Log.d(TAG, "mediation debugger shown");
    }

    /** The country the ad service places the device in: here the device's locale country. */
    public AppLovinSdkConfiguration getConfiguration() {
        if (m_Configuration == null) {
            m_Configuration = new AppLovinSdkConfiguration(Locale.getDefault().getCountry());
        }
        return m_Configuration;
    }

    public interface SdkInitializationListener {
        void onSdkInitialized(AppLovinSdkConfiguration configuration);
    }
}
