/*
 * Wraps one AppLovin MAX banner view bound to an activity. The factory creates it hidden and
 * starts a load. showAd attaches it to the activity's content frame on first use, then makes it
 * visible and starts auto-refresh. hideAd undoes visibility and refresh but leaves the view
 * attached, and whether the view has a parent is what tells the two states apart.
 */
package com.talviria.mediationad;

import android.app.Activity;
import android.util.Log;
import android.view.View;
import android.widget.FrameLayout;

import com.applovin.mediation.ads.MaxAdView;

public class WarriorTPBannerAd {
    private static final String TAG = "WarriorTPBannerAd";

    private Activity m_BindAct = null;
    private MaxAdView m_AdView = null;

    /**
     * Each call builds a new wrapper around its own MaxAdView and starts loading at once; the view
     * joins the activity's content on the first showAd.
     */
    public static WarriorTPBannerAd getInstance(Activity bindAct, String unitId) {
        WarriorTPBannerAd bannerAd = new WarriorTPBannerAd();
        bannerAd.m_BindAct = bindAct;
        bannerAd.m_AdView = new MaxAdView(unitId, bindAct);
        // Starts GONE, so a loaded banner takes no space until showAd.
        bannerAd.m_AdView.setVisibility(View.GONE);
        bannerAd.m_AdView.loadAd();
        return bannerAd;
    }

    /**
     * Places the banner in the activity's content FrameLayout with these params and shows it.
     * Must run on the UI thread.
     */
    public void showAd(FrameLayout.LayoutParams layoutParams) {
        // A view can have only one parent and a second addView would throw, so later calls only
        // update the layout params.
        if (m_AdView.getParent() == null) {
            FrameLayout content = m_BindAct.findViewById(android.R.id.content);
            content.addView(m_AdView, layoutParams);
        } else {
            m_AdView.setLayoutParams(layoutParams);
        }
        m_AdView.setVisibility(View.VISIBLE);
        // Resumes the refresh that hideAd stopped.
        m_AdView.startAutoRefresh();
        Log.d(TAG, "banner shown");
    }

    /**
     * Hides the banner and stops its refresh; it stays in the layout for the next showAd.
     */
    public void hideAd() {
        m_AdView.setVisibility(View.GONE);
        m_AdView.stopAutoRefresh();
        Log.d(TAG, "banner hidden");
    }
}
