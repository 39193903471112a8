/*
 * Wraps one AppLovin MAX interstitial ad unit. The factory creates the ad, registers this object
 * as its event listener along with a revenue listener, and starts the first load. showAd displays
 * a ready ad or requests a reload. The MAX callbacks keep at most one load in flight, retry failed
 * loads up to a limit, and reload after an ad closes or fails to display. Each step goes to
 * WarriorAnalytics with a numeric state code, and paid revenue is also sent to Firebase and
 * Adjust.
 */
package com.talviria.mediationad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.ads.MaxInterstitialAd;
import com.applovin.sdk.AppLovinSdk;
import com.talviria.adjust.WarriorAdjust;
import com.talviria.core.WarriorGame;
import com.talviria.firebaseAnalytics.WarriorFirebaseAnalytics;
import com.talviria.ltv.WarriorLtvAndEcpm;
import com.talviria.warriorAnalytics.WarriorAnalytics;
import com.talviria.warriorAnalytics.WarriorThinkingAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WarriorTPInterstitialAd implements MaxAdListener{
    private static final String TAG = "WarriorTPInterAd";
    /**
     * With 5, a unit that keeps failing is loaded six times in a row (the first load plus five
     * retries) before the counter resets and state 6 is sent.
     */
    private static final int RETRY_LOAD_MAX_COUNT = 5;

    private Activity m_BindAct = null;
    private boolean m_IsLoadingAd = false;
    private MaxInterstitialAd m_InterstitialAd = null;
    private InterstitialAdListener m_InterstitialAdListener = null;
    /**
     * Both stay "0" until a showAd finds an ad ready; display, hide and revenue events then reuse
     * them.
     */
    private String m_CurrentAdPos = "0";
    private String m_CurrentAdSceneId = "0";
    private int m_RetryLoadCount = 0;
    /**
     * Converted revenue from the last paid impression, attached later to the hide event; it is not
     * cleared between ads.
     */
    private Double m_AdRevenue = 0.0;
    private String m_AdNetworkName = "";

    /**
     * Each call builds a new instance rather than returning a shared one, so callers must keep the
     * result; loading has already started when it returns.
     */
    public static WarriorTPInterstitialAd getInstance(Activity bindAct, String unitId, InterstitialAdListener listener) {
        final WarriorTPInterstitialAd interstitialAd = new WarriorTPInterstitialAd();
        interstitialAd.m_BindAct = bindAct;
        interstitialAd.m_InterstitialAd = new MaxInterstitialAd(unitId, bindAct);
        interstitialAd.m_InterstitialAdListener = listener;
        interstitialAd.m_InterstitialAd.setListener(interstitialAd);

        interstitialAd.m_InterstitialAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();
                interstitialAd.m_AdNetworkName = ad.getNetworkName();
                String countryCode = AppLovinSdk.getInstance(interstitialAd.m_BindAct).getConfiguration().getCountryCode();

                // Revenue is converted with the configuration's country code; the numeric form
                // feeds WarriorAnalytics and the string form feeds Firebase and Adjust.
                interstitialAd.m_AdRevenue = WarriorLtvAndEcpm.getInstance().getEcpmToDouble(revenue, countryCode);
                String ecpm = WarriorLtvAndEcpm.getInstance().getEcpm(revenue, countryCode);

                interstitialAd.event2Firebase(ecpm);
                interstitialAd.event2Adjust(ecpm, countryCode, ad.getAdUnitId(), ad.getNetworkName());
                interstitialAd.event2WarriorAnalytics(interstitialAd.m_CurrentAdPos, interstitialAd.m_CurrentAdSceneId, 9, interstitialAd.m_AdRevenue, interstitialAd.m_AdNetworkName);

            }
        });

        interstitialAd.loadAd();
        return interstitialAd;
    }

    public boolean showAd(String adPos, String adSceneId) {
        // Logged with state 1 before readiness is checked, so every request is counted whether or
        // not an ad appears.
        event2WarriorAnalytics(adPos, adSceneId, 1, 0.0, "");
        if(m_InterstitialAd.isReady()) {
            // Stored only when an ad is actually shown, so a failed request leaves the previous
            // values for later callbacks.
            m_CurrentAdPos = adPos;
            m_CurrentAdSceneId = adSceneId;
            m_InterstitialAd.showAd(m_BindAct);
            return true;
        }
        else {
            event2WarriorAnalytics(adPos, adSceneId, 4, 0.0, "");
            loadAd();
            return false;
        }
    }

    private void loadAd() {
        // The flag is cleared only in onAdLoaded and onAdLoadFailed, so calls from showAd or
        // onAdHidden during a load are dropped.
        if(m_IsLoadingAd) {
            return;
        }
        m_IsLoadingAd = true;
        m_InterstitialAd.loadAd();
    }

    private void event2WarriorAnalytics(String adPos, String adSceneId, int state, double revenue, String networkName) {
        // When this config value is "1", only states 3 and 9 are sent; otherwise every state is
        // sent with the same fields.
        if (WarriorGame.getInstance().getGameConfig("warrior_thinking_ad_view_cut").equals("1")) {
            if (state == 3 || state == 9) {
                Map<String, Object> map = new HashMap<>();
                map.put("ad_pos", adPos);
                map.put("state", state);
                map.put("revenue", revenue);
                map.put("scene_id", adSceneId);
                map.put("network_name", networkName);
                WarriorAnalytics.getInstance().event("ad_interstitial_view", map);
            }
        }
        else {
            Map<String, Object> map = new HashMap<>();
            map.put("ad_pos", adPos);
            map.put("state", state);
            map.put("revenue", revenue);
            map.put("scene_id", adSceneId);
            map.put("network_name", networkName);
            WarriorAnalytics.getInstance().event("ad_interstitial_view", map);
        }
    }

    private void event2TAUserProperty() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("total_inter_ad_time", 1);
            WarriorThinkingAnalytics.getInstance().setUserProperties("add", jsonObject);
        }
        catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    private void event2Adjust(String stringCpm, String countryCode, String unitId, String networkName) {
        if(WarriorGame.getInstance().getDebugMode()) {
            Log.e(TAG, "上报adjust : " + stringCpm);
        }
        // The string is parsed back to a double, so a non-numeric value would throw
        // NumberFormatException here.
        WarriorAdjust.getInstance().trackAdRevenueWithInterstitial(Double.parseDouble(stringCpm), networkName, unitId);
    }

    private void event2Firebase(String stringCpm) {
        Bundle bundle = new Bundle();
        bundle.putString("value", stringCpm);
        bundle.putString("currency", "USD");
        WarriorFirebaseAnalytics.getInstance().event("Inter_Ad_Impression_Revenue", bundle);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.e(TAG,"onAdLoaded");
        m_IsLoadingAd = false;
        // Resetting the counter gives the next run of failures the full retry allowance.
        m_RetryLoadCount = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        event2WarriorAnalytics(m_CurrentAdPos, m_CurrentAdSceneId, 2, 0.0, "");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        event2WarriorAnalytics(m_CurrentAdPos, m_CurrentAdSceneId, 3, m_AdRevenue, m_AdNetworkName);
        event2TAUserProperty();

        m_InterstitialAdListener.onAdHidden();

        loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.e(TAG,"onAdLoadFailed : " + error.getMessage());
        // Load failures are not tied to a show request, so position and scene are sent as "0".
        event2WarriorAnalytics("0", "0", 5, 0.0, "");
        
        // Must be cleared before loadAd, or the retry would be dropped by its in-flight guard.
        m_IsLoadingAd = false;
        if(m_RetryLoadCount < RETRY_LOAD_MAX_COUNT) {
            m_RetryLoadCount += 1;
            loadAd();
        }
        else {
            m_RetryLoadCount = 0;
            event2WarriorAnalytics("0", "0", 6, 0.0, "");
        }
    }

    @Override
    public void onAdDisplayFailed(MaxAd ad, MaxError error) {
        Log.e(TAG, "ad error：" + error.getMessage());
        m_InterstitialAdListener.onAdDisplayFailed(error.getMessage());
        event2WarriorAnalytics("0", "0", 7, 0.0, "");

        loadAd();
    }

    public interface InterstitialAdListener {
        void onAdDisplayFailed(String errorMessage);
        void onAdHidden();
    }
}
