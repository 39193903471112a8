/*
 * Redeems a code through the SDK and reports the outcome as a JSON message to the Unity GameObject
 * named by ClassName. It holds no Activity and has no initialization method of its own.
 */
package com.sdk.game;

import com.alibaba.fastjson.JSONObject;
import com.sdk.common.NativeMsgDefine;
import com.unity3d.player.UnityPlayer;
import com.talviria.gameServer.redeemCode.WarriorGameServerRedeemCode;
import com.talviria.gameServer.redeemCode.WarriorGameServerRedeemCodeRewardCallback;

public class RedeemCodeBridge {
    private static final String TAG = "WreRedeemCodeBridge";
    private static String ClassName = "WarriorRedeemCodeBridge";


    /**
     * rewardID is passed to the SDK as the code to use.
     */
    public static void requestRedeemCodeReward(String rewardID) {
        WarriorGameServerRedeemCode.getInstance().useRedeemCode(rewardID, new WarriorGameServerRedeemCodeRewardCallback() {
            @Override
            public void onSuccess(String items) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.RequestRedeemCodeRewardSuccess);
                // items is stored as a JSON string value, so structured reward data arrives
                // escaped inside data and needs a second parse.
                jsonObject.put("data", items);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(String errorCode) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.RequestRedeemCodeRewardFailed);
                jsonObject.put("code", errorCode);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }
}
