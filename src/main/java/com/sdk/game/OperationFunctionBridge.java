/*
 * Fetches campaign and gift-pack lists from the SDK for the Unity game and returns them as JSON
 * messages to the GameObject named by ClassName. Both requests send the country code and the app
 * version name. The version name is read from the Activity stored by initSDK, so initSDK must run
 * first. Success lists are put into the message as objects, and fastjson serializes them into a
 * JSON array when the text is built.
 */
package com.sdk.game;

import android.app.Activity;
import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.sdk.common.NativeMsgDefine;
import com.unity3d.player.UnityPlayer;
import com.talviria.common.WarriorUtil;
import com.talviria.gameServer.activity.WarriorCampaignData;
import com.talviria.gameServer.activity.WarriorGameActivity;
import com.talviria.gameServer.activity.WarriorGameCampaignCallback;
import com.talviria.refinedOperation.giftPack.WarriorCampaignGiftPackCallback;
import com.talviria.refinedOperation.giftPack.WarriorCampaignGiftPackData;
import com.talviria.refinedOperation.giftPack.WarriorOperationGiftPack;

import java.util.List;

public class OperationFunctionBridge {
    private static final String TAG = "WreOperationBridge";
    private static String ClassName = "WarriorOperationFunctionBridge";


    /**
     * Activity used only to read the app version name; it is null until initSDK runs.
     */
    private static Activity m_BindActivity = null;

    public static void initSDK(Activity act) {
        m_BindActivity = act;
    }

    /**
     * Sends the country code and app version along with the requested ids. The result comes back
     * only through the callback.
     */
    public static void requestActivitysDataList(String actNameIDs) {
        String countryCode = WarriorUtil.GetCountryCode();
        String appVersion = WarriorUtil.GetAppVersionName(m_BindActivity);
        WarriorGameActivity.getInstance().requestActivityDataList(countryCode, appVersion, actNameIDs, new WarriorGameCampaignCallback() {
            @Override
            public void onSuccess(List<WarriorCampaignData> activitys) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.RequestActivitySuccess);
                jsonObject.put("data", activitys);
                // Logs the full payload at error level before sending it, so every successful
                // response appears in logcat.
                Log.e(TAG, "onSuccess: " + jsonObject.toJSONString());
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());

            }

            @Override
            public void onFailed(String errorCode) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.RequestActivityFailed);
                // The code is sent as a JSON number; for example "404" becomes 404. A non-numeric
                // code makes parseInt throw NumberFormatException inside the callback, and then no
                // failure message is sent.
                jsonObject.put("code", Integer.parseInt(errorCode));
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }

    /**
     * Takes the same country and version inputs as the campaign request, plus one campaign id.
     * This failure callback already gives an int code and a message, so no parsing is needed.
     */
    public static void getCampaignGiftPackList(String activityId) {
        String countryCode = WarriorUtil.GetCountryCode();
        String appVersion = WarriorUtil.GetAppVersionName(m_BindActivity);
        WarriorOperationGiftPack.getInstance().getGiftPackDataList(activityId, countryCode, appVersion, new WarriorCampaignGiftPackCallback() {
            @Override
            public void onSuccess(List<WarriorCampaignGiftPackData> data) {
                JSONObject json = new JSONObject();
                json.put("msgType", NativeMsgDefine.GetGiftPackListSuccess);
                json.put("data", data);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", json.toJSONString());
            }

            @Override
            public void onFailed(int code, String codeMessage) {
                JSONObject json = new JSONObject();
                json.put("msgType", NativeMsgDefine.GetGiftPackListFailed);
                json.put("code", code);
                // errorMsg carries the SDK's text next to the numeric code.
                json.put("errorMsg", codeMessage);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", json.toJSONString());
            }
        });
    }
}
