/*
 * Wraps one AppLovin MAX rewarded ad and reports its lifecycle. The factory makes this object the
 * ad's listener, adds a revenue listener and starts loading. showAd records the placement and
 * scene that later callbacks report under, and every close, failed display or not-ready show
 * starts a new load. m_IsLoadingAd keeps a single load in flight, and m_RetryLoadCount bounds
 * back-to-back retries. Each step becomes an ad_rewarded_view event with a numeric state; paid
 * revenue also goes to Firebase and Adjust as eCPM.
 */
package com.talviria.mediationad;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;
import com.applovin.mediation.ads.MaxRewardedAd;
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

public class WarriorTPRewardedAd implements MaxRewardedAdListener {
    private static final String TAG = "WarriorTPRewardedAd";
    private static final int RETRY_LOAD_MAX_COUNT = 5;

    private Activity m_BindAct = null;
    private boolean m_IsLoadingAd = false;
    private MaxRewardedAd m_RewardedAd = null;
    private RewardedAdListener m_RewardedAdListener = null;
    /**
     * Placement and scene of the latest successful show; later callbacks report under these until
     * the next show. Both start as "0", the same value that failure events use.
     */
    private String m_CurrentAdPos = "0";
    private String m_CurrentAdSceneId = "0";
    /**
     * Consecutive load failures retried so far; reset when a load succeeds and when the limit is
     * reached.
     */
    private int m_RetryLoadCount = 0;
    /**
     * eCPM of the last paid impression, not its raw revenue, sent again with the hide event. It is
     * never reset, so it keeps the previous value until a new impression pays.
     */
    private Double m_AdRevenue = 0.0;
    private String m_AdNetworkName = "";
    /**
     * Set by onUserRewarded, then read and cleared by onAdHidden; showAd also clears it.
     */
    private boolean m_IsRewarded = false;

    /**
     * Each call builds a new wrapper around the unit's MaxRewardedAd and starts loading at once.
     */
    public static WarriorTPRewardedAd getInstance(Activity bindAct, String unitId, RewardedAdListener listener) {
        final WarriorTPRewardedAd rewardedAd = new WarriorTPRewardedAd();
        rewardedAd.m_BindAct = bindAct;
        rewardedAd.m_RewardedAd = MaxRewardedAd.getInstance(unitId, bindAct);
        rewardedAd.m_RewardedAdListener = listener;
        rewardedAd.m_RewardedAd.setListener(rewardedAd);

        // Runs for each paid impression and converts the revenue to eCPM twice. The double is kept
        // for the hide event, and the text goes to Firebase and Adjust. Both come from the same
        // rounding, so they agree.
        rewardedAd.m_RewardedAd.setRevenueListener(new MaxAdRevenueListener() {
            @Override
            public void onAdRevenuePaid(MaxAd ad) {
                double revenue = ad.getRevenue();
                rewardedAd.m_AdNetworkName = ad.getNetworkName();
                // The country code only reaches WarriorLtvAndEcpm's debug log.
                String countryCode = AppLovinSdk.getInstance(rewardedAd.m_BindAct).getConfiguration().getCountryCode();

                rewardedAd.m_AdRevenue = WarriorLtvAndEcpm.getInstance().getEcpmToDouble(revenue, countryCode);
                String ecpm = WarriorLtvAndEcpm.getInstance().getEcpm(revenue, countryCode);

                rewardedAd.event2Firebase(ecpm);
                rewardedAd.event2Adjust(ecpm, ad.getAdUnitId(), ad.getNetworkName());
                // State codes as in WarriorTPInterstitialAd, plus 8 when the user earned the reward.
                rewardedAd.event2WarriorAnalytics(rewardedAd.m_CurrentAdPos, rewardedAd.m_CurrentAdSceneId, 9, rewardedAd.m_AdRevenue, rewardedAd.m_AdNetworkName);
            }
        });

        rewardedAd.loadAd();
        return rewardedAd;
    }

    /**
     * Returns whether the ad was shown. State 1 is always logged; when the ad is not ready, state
     * 4 is logged and a load starts, which does nothing if one is already running.
     */
    public boolean showAd(String adPos, String adSceneId) {
        event2WarriorAnalytics(adPos, adSceneId, 1, 0.0, "");
        if(m_RewardedAd.isReady()) {
            // Recorded only on a real show, so a failed attempt leaves the previous placement in
            // place for later callbacks.
            m_CurrentAdPos = adPos;
            m_CurrentAdSceneId = adSceneId;
            // Cleared so that a reward from an earlier show cannot carry over to this one.
            m_IsRewarded = false;
            m_RewardedAd.showAd(m_BindAct);
            return true;
        }
        else {
            event2WarriorAnalytics(adPos, adSceneId, 4, 0.0, "");
            loadAd();
            return false;
        }
    }

    private void loadAd() {
        // The flag is cleared only by onAdLoaded and onAdLoadFailed.
        if(m_IsLoadingAd) {
            return;
        }
        m_IsLoadingAd = true;
        m_RewardedAd.loadAd();
    }

    private void event2WarriorAnalytics(String adPos, String adSceneId, int state, double revenue, String networkName) {
        // With the cut flag set to "1", only hide (3) and revenue (9) events are sent.
        if (WarriorGame.getInstance().getGameConfig("warrior_thinking_ad_view_cut").equals("1") && state != 3 && state != 9) {
            return;
        }
        // States sent by this class: 1 show asked, 2 displayed, 3 hidden, 4 not ready, 5 load
        // failed, 6 retries used up, 7 display failed, 8 rewarded, 9 revenue paid.
        Map<String, Object> map = new HashMap<>();
        map.put("ad_pos", adPos);
        map.put("state", state);
        map.put("revenue", revenue);
        map.put("scene_id", adSceneId);
        map.put("network_name", networkName);
        WarriorAnalytics.getInstance().event("ad_rewarded_view", map);
    }

    /**
     * Adds 1 to the player's total_rewarded_ad_time user property with an "add" operation, once
     * per hidden ad; a JSONException is only logged.
     */
    private void event2TAUserProperty() {
        try {
            JSONObject jsonObject = new JSONObject();
            jsonObject.put("total_rewarded_ad_time", 1);
            WarriorThinkingAnalytics.getInstance().setUserProperties("add", jsonObject);
        }
        catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * Parses the eCPM text back to a double and passes it, with the network and unit id, to
     * trackAdRevenueWithInterstitial; debug mode also logs it.
     */
    private void event2Adjust(String stringCpm, String unitId, String networkName) {
        if(WarriorGame.getInstance().getDebugMode()) {
            Log.e(TAG, "report adjust : " + stringCpm);
        }
        WarriorAdjust.getInstance().trackAdRevenueWithInterstitial(Double.parseDouble(stringCpm), networkName, unitId);
    }

    /**
     * Sends the eCPM text, not the raw revenue, as the value, in USD.
     */
    private void event2Firebase(String stringCpm) {
        Bundle bundle = new Bundle();
        bundle.putString("value", stringCpm);
        bundle.putString("currency", "USD");
        WarriorFirebaseAnalytics.getInstance().event("Rewarded_Ad_Impression_Revenue", bundle);
    }

    @Override
    public void onAdLoaded(MaxAd ad) {
        Log.e(TAG, "onAdLoaded");
        // A successful load ends the in-flight load and the retry streak.
        m_IsLoadingAd = false;
        m_RetryLoadCount = 0;
    }

    @Override
    public void onAdDisplayed(MaxAd ad) {
        event2WarriorAnalytics(m_CurrentAdPos, m_CurrentAdSceneId, 2, 0.0, "");
    }

    @Override
    public void onUserRewarded(MaxAd ad, MaxReward reward) {
        Log.e(TAG, "onUserRewarded : " + reward.getLabel() + " x" + reward.getAmount());
        // onAdHidden later reports this as closedByUser.
        m_IsRewarded = true;
        event2WarriorAnalytics(m_CurrentAdPos, m_CurrentAdSceneId, 8, 0.0, "");
    }

    @Override
    public void onAdHidden(MaxAd ad) {
        // The hide event carries the last paid eCPM and network name.
        event2WarriorAnalytics(m_CurrentAdPos, m_CurrentAdSceneId, 3, m_AdRevenue, m_AdNetworkName);
        event2TAUserProperty();

        // Closed by the user counts only when the reward came before the ad was hidden.
        boolean closedByUser = m_IsRewarded;
        m_IsRewarded = false;
        m_RewardedAdListener.onAdHidden(closedByUser);

        // Reloads after the listener runs, so a later show finds a ready ad.
        loadAd();
    }

    @Override
    public void onAdClicked(MaxAd ad) {
    }

    @Override
    public void onAdLoadFailed(String adUnitId, MaxError error) {
        Log.e(TAG, "onAdLoadFailed : " + error.getMessage());
        // Load failures are not tied to a show, so they report placement and scene "0".
        event2WarriorAnalytics("0", "0", 5, 0.0, "");

        // Cleared before the retry; otherwise loadAd would stop at its guard.
        m_IsLoadingAd = false;
        // One failure plus up to 5 retries; then loading waits for the next show, hide or display failure.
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
        Log.e(TAG, "ad error : " + error.getMessage());
        // m_IsRewarded is left as it is here; the next showAd clears it.
        m_RewardedAdListener.onAdDisplayFailed(error.getMessage());
        event2WarriorAnalytics("0", "0", 7, 0.0, "");

        // Reloads so that a later show has a fresh ad.
        loadAd();
    }

    public interface RewardedAdListener {
        /**
         * closedByUser is true only when onUserRewarded ran after the last show and before this
         * hide.
         */
        void onAdHidden(boolean closedByUser);
        void onAdDisplayFailed(String errorMessage);
    }
}
