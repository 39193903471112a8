/*
 * Shows a mediated interstitial ad and reports each outcome to Unity. Every result is a JSON
 * object carrying only a msgType field, sent to the Unity object named by ClassName through its
 * OnMsgResponse method. initSDK runs from MaxBridge after the ad SDK is ready and registers the
 * listener that produces the later results.
 */
package com.sdk.ad;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sdk.common.NativeMsgDefine;
import com.unity3d.player.UnityPlayer;
import com.talviria.mediationad.WarriorTPInterstitialAd;

public class InterstitialAdBridge {
    private static final String TAG = "WreInterAdBridge";

    private static final String ClassName = "WarriorInterstitialAdBridge";

    private static Activity m_BindAct;
    private static WarriorTPInterstitialAd m_WarriorInterAd;

    public static void initSDK(Activity act, String adId){
        m_BindAct = act;
        m_WarriorInterAd = WarriorTPInterstitialAd.getInstance(act, adId,new WarriorTPInterstitialAd.InterstitialAdListener() {
            @Override
            public void onAdDisplayFailed(String errorMsg) {
                JSONObject data = new JSONObject();
                data.put("msgType", NativeMsgDefine.AdDisplayFailed);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", data.toJSONString());
            }

            @Override
            public void onAdHidden() {
                JSONObject data = new JSONObject();
                // Closing the ad is reported with the AdRewarded type, the same type the rewarded
                // bridge sends.
                data.put("msgType", NativeMsgDefine.AdRewarded);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", data.toJSONString());
            }
        });

    }

    /**
     * A true result from showAd means the outcome arrives later through the listener. Anything
     * else, including being called before initSDK, replies at once with AdNotReady.
     */
    public static void showAd(String placementId, String sceneId){
        if (m_BindAct != null && m_WarriorInterAd != null){
            if (m_WarriorInterAd.showAd(placementId, sceneId))
                return;
        }

        // Ad not ready or not shown
        JSONObject data = new JSONObject();
        data.put("msgType", NativeMsgDefine.AdNotReady);
        UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", data.toJSONString());
    }
}
