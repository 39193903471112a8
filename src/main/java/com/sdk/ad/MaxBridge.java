/*
 * Starts the mediation ad SDK and then the rewarded, interstitial and banner bridges. When umpTag
 * is set, startup waits for the Google UMP consent callback; otherwise it continues straight away.
 * The three bridges are created only inside the SDK's initialization callback. Until that callback
 * runs, rewarded and interstitial show requests answer AdNotReady and banner calls do nothing.
 */
package com.sdk.ad;

import android.app.Activity;

import com.talviria.googleUMP.WarriorGoogleUMP;
import com.talviria.mediationad.WarriorTPAdSdk;

import java.util.ArrayList;
import java.util.List;

public class MaxBridge {
    private static final String TAG = "MaxBridge";

    private static final String AppKey = "YOUR_SDK_KEY";
    private static final Boolean TestMode = false;
    private static final String DeviceID = "";
    private static final String RewardedAdId = "6647ebb0bd4363aa";
    private static final String InterstitialAdId = "13e04da04146ff91";
    private static final String BannerAdId = "1806fb6f7e581d24";

    private static final String RewardedTestAdId = "55bd46832f514f14";
    private static final String InterstitialTestAdId = "13e04da04146ff91";
    private static final String BannerTestAdId = "1806fb6f7e581d24";

    /**
     * With this false, initSDK skips the consent request and initializes ads directly.
     */
    private static boolean umpTag = false;

    private static Activity m_BindAct;

    public static void initSDK(Activity act){
        m_BindAct = act;

        if (umpTag){
            WarriorGoogleUMP.getInstance().requestConsent(act, DeviceID, new WarriorGoogleUMP.RequestConsentListener() {
                @Override
                public void onResult() {
                    initAdBridge();
                }
            });
        }else{
            initAdBridge();
        }
    }

    /**
     * Reads m_BindAct, so initSDK must already have stored the activity.
     */
    public static void initAdBridge(){
        List<String> list = new ArrayList<String>();
        // TestMode is a constant false, so the production ids are the ones used. The list order is
        // always rewarded, interstitial, then banner.
        if (TestMode){
            list.add(RewardedTestAdId);
            list.add(InterstitialTestAdId);
            list.add(BannerTestAdId);
        }else{
            list.add(RewardedAdId);
            list.add(InterstitialAdId);
            list.add(BannerAdId);
        }
        
        WarriorTPAdSdk.getInstance().initSDK(AppKey, "YOUR_APP_ID", list, m_BindAct, new WarriorTPAdSdk.InitializaitonListener() {
            @Override
            public void onInitialized() {
                // The mediation debugger appears only in test mode.
                if (TestMode) {
                    WarriorTPAdSdk.getInstance().showDebugger();
                }

                // Each bridge receives the same id, chosen by TestMode, that was registered in the
                // list above.
                String rewardedId = TestMode ? RewardedTestAdId : RewardedAdId;
                RewardedAdBridge.initSDK(m_BindAct, rewardedId);

                String interId = TestMode ? InterstitialTestAdId : InterstitialAdId;
                InterstitialAdBridge.initSDK(m_BindAct, interId);

                String bannerId = TestMode ? BannerTestAdId : BannerAdId;
                BannerAdBridge.initSDK(m_BindAct, bannerId);
            }
        });
    }
}
