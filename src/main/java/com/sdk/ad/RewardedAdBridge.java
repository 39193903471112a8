/*
 * Shows a mediated rewarded ad and tells Unity how it ended. Each result is a JSON object with
 * only a msgType field, sent to the Unity object named by ClassName through OnMsgResponse.
 * MaxBridge calls initSDK after the ad SDK is ready, and that call registers the listener that
 * sends the close and failure results.
 */
package com.sdk.ad;

import android.app.Activity;

import com.alibaba.fastjson.JSONObject;
import com.sdk.common.NativeMsgDefine;
import com.unity3d.player.UnityPlayer;
import com.talviria.mediationad.WarriorTPRewardedAd;

public class RewardedAdBridge {
    private static final String TAG = "WreRewardedAdBridge";

    private static final String ClassName = "WarriorRewardedAdBridge";

    private static Activity m_BindAct;
    private static WarriorTPRewardedAd m_WarriorRewardedAd;

    public static void initSDK(Activity act, String adUnitId){
        m_BindAct = act;
        m_WarriorRewardedAd = WarriorTPRewardedAd.getInstance(act, adUnitId,new WarriorTPRewardedAd.RewardedAdListener() {
            @Override
            public void onAdHidden(boolean isClosedByUser) {
                // A close reported as by the user sends AdRewarded. Any other close sends
                // AdCancel, so each close sends exactly one of the two.
                if (isClosedByUser){
                    JSONObject data = new JSONObject();
                    data.put("msgType", NativeMsgDefine.AdRewarded);
                    UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", data.toJSONString());
                }else{
                    JSONObject data = new JSONObject();
                    data.put("msgType", NativeMsgDefine.AdCancel);
                    UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", data.toJSONString());
                }
            }

            @Override
            public void onAdDisplayFailed(String errorMsg) {
                JSONObject data = new JSONObject();
                data.put("msgType", NativeMsgDefine.AdDisplayFailed);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", data.toJSONString());
            }
        });
    }

    /**
     * If the ad is shown, the close or failure listener sends the result later. If it is not ready
     * or initSDK has not run, AdNotReady is sent at once, so every call produces a reply.
     */
    public static void showAd(String placementId, String sceneId){
        if (m_BindAct != null && m_WarriorRewardedAd != null){
            if (m_WarriorRewardedAd.showAd(placementId,sceneId))
                return;
        }

        // Ad not ready or not shown
        JSONObject data = new JSONObject();
        data.put("msgType", NativeMsgDefine.AdNotReady);
        UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", data.toJSONString());
    }
}
