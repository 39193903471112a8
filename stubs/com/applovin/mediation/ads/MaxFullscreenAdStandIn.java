/**
 * Stand-in helper behind AppLovin MAX's MaxInterstitialAd and MaxRewardedAd (ad service, not
 * rebuilt here): loads and shows report through the installed listeners on the main thread.
 * Test hooks (static): {@link #showing} is the ad on screen, closed by {@link #close(boolean)};
 * {@link #noFill} makes loads fail; {@link #failNextShow} makes the next show fail;
 * {@link #revenue} is what each impression pays.
 */
package com.applovin.mediation.ads;

import android.app.Activity;
import android.os.Handler;
import android.os.Looper;

import com.applovin.mediation.MaxAd;
import com.applovin.mediation.MaxAdListener;
import com.applovin.mediation.MaxAdRevenueListener;
import com.applovin.mediation.MaxError;
import com.applovin.mediation.MaxReward;
import com.applovin.mediation.MaxRewardedAdListener;

public abstract class MaxFullscreenAdStandIn {
    public static MaxFullscreenAdStandIn showing = null;
    public static boolean noFill = false;
    public static boolean failNextShow = false;
    public static double revenue = 0.002;

    private final String m_AdUnitId;
    private final Handler m_MainHandler = new Handler(Looper.getMainLooper());
    private MaxAdListener m_Listener = null;
    private MaxAdRevenueListener m_RevenueListener = null;
    private MaxAd m_LoadedAd = null;
    private MaxAd m_ShownAd = null;

    MaxFullscreenAdStandIn(String adUnitId) {
        m_AdUnitId = adUnitId;
    }

    void setAdListener(MaxAdListener listener) {
        m_Listener = listener;
    }

    public void setRevenueListener(MaxAdRevenueListener listener) {
        m_RevenueListener = listener;
    }

    public void loadAd() {
        m_MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (noFill) {
                    m_Listener.onAdLoadFailed(m_AdUnitId, new MaxError("No fill"));
                } else {
                    // Every fill names AppLovin as its network and pays the static revenue, while
                    // AppLovin MAX reports the network that filled and what it paid.
                    m_LoadedAd = new MaxAd(m_AdUnitId, "AppLovin", revenue);
                    m_Listener.onAdLoaded(m_LoadedAd);
                }
            }
        });
    }

    public boolean isReady() {
        return m_LoadedAd != null;
    }

    public void showAd(Activity activity) {
        final MaxAd ad = m_LoadedAd;
        m_LoadedAd = null;
        final boolean fail = failNextShow;
        failNextShow = false;
        m_MainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (fail || ad == null) {
                    m_Listener.onAdDisplayFailed(ad, new MaxError("Ad failed to display"));
                    return;
                }
                showing = MaxFullscreenAdStandIn.this;
                m_ShownAd = ad;
                m_Listener.onAdDisplayed(ad);
                if (m_RevenueListener != null) {
                    m_RevenueListener.onAdRevenuePaid(ad);
                }
            }
        });
    }

    /** Test hook: the player closes the ad on screen, after watching it to the end or not. */
    public void close(boolean watchedToEnd) {
        showing = null;
        // The reward is always one "coins", while AppLovin MAX grants the reward set for the ad
        // unit.
        if (watchedToEnd && m_Listener instanceof MaxRewardedAdListener) {
            ((MaxRewardedAdListener) m_Listener).onUserRewarded(m_ShownAd, new MaxReward("coins", 1));
        }
        m_Listener.onAdHidden(m_ShownAd);
    }
}
