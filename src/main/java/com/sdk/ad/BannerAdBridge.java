/*
 * Shows and hides one mediated banner ad. MaxBridge calls initSDK once the ad SDK is ready, and
 * that call stores the activity and banner instance in static fields. Until then, showAd and
 * hideAd do nothing, and after that both post their work to the UI thread.
 */
package com.sdk.ad;

import android.app.Activity;
import android.view.Gravity;
import android.widget.FrameLayout;

import com.talviria.mediationad.WarriorTPBannerAd;

public class BannerAdBridge {
    private static final String TAG = "WreBannerAdBridge";

    private static Activity m_BindAct;
    private static WarriorTPBannerAd m_WarriorBannerAd;

    public static void initSDK(Activity act, String bannerAdUnitId){
        m_BindAct = act;
        m_WarriorBannerAd = WarriorTPBannerAd.getInstance(act, bannerAdUnitId);
    }

    public static void showAd(String bottomMargin){
        if (m_BindAct != null && m_WarriorBannerAd != null){
            m_BindAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    // The banner has a fixed size of 960 by 150 pixels and sits at the bottom
                    // centre of its FrameLayout.
                    FrameLayout.LayoutParams layParam = new FrameLayout.LayoutParams( 960, 150 );
                    layParam.gravity = Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL;
                    // The margin arrives as a string, so "40" lifts the banner 40 pixels above the
                    // bottom edge. Text that is not a number throws NumberFormatException here, on
                    // the UI thread.
                    layParam.bottomMargin = Integer.parseInt(bottomMargin);
                    m_WarriorBannerAd.showAd(layParam);
                }
            });
        }
    }

    public static void hideAd(){
        if (m_BindAct != null && m_WarriorBannerAd != null){
            m_BindAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    m_WarriorBannerAd.hideAd();
                }
            });
        }
    }

}
