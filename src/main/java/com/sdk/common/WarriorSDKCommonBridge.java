/*
 * Exposes static helpers for the Unity side: notch height, vibration, clipboard, store review,
 * feedback mail, A/B test values and PRI label lookups. initSDK must run first because it stores
 * the Activity and its decor view. vibrate, copyText and getNotchHeight use these without a null
 * check. Asynchronous results go back through UnitySendMessage to the OnMsgResponse method of the
 * WarriorSDKCommonBridge object, as a fastjson string whose msgType holds a NativeMsgDefine code.
 */
package com.sdk.common;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.graphics.Rect;
import android.os.Build;
import android.os.VibrationEffect;
import android.os.Vibrator;
import android.util.Log;
import android.view.DisplayCutout;
import android.view.View;

import com.alibaba.fastjson.JSONObject;
import com.unity3d.player.UnityPlayer;
import com.talviria.abTest.WarriorABTestBridge;
import com.talviria.abTest.WarriorABTestBridgeRequestInfo;
import com.talviria.abTest.WarriorAbTestBridgeCallback;
import com.talviria.common.WarriorGameInfo;
import com.talviria.feedback.WarriorFeedbackTools;
import com.talviria.firebaseABTest.WarriorABTest;
import com.talviria.priLable.WarriorPRILabel;
import com.talviria.priLable.WarriorPRILabelCallback;
import com.talviria.starEvaluation.WarriorStarEvaluation;

import java.util.List;

public class WarriorSDKCommonBridge {

    /**
     * Both fields stay null until initSDK runs, and a later initSDK call overwrites them with the
     * newer Activity.
     */
    private static View decorView;
    private static Activity BindAct;  // 在initSDK中赋值
    public static void initSDK(Activity act) {
        BindAct = act;
        // Caches the window's decor view so getNotchHeight can read its root window insets later.
        decorView = BindAct.getWindow().getDecorView();
    }

    /**
     * [可选] 玩家创建角色时间埋点
     */
    public static void setCreateRoleTimeStamp(long regTime) {
        WarriorGameInfo.getInstance().setCreateRoleTimeStamp(regTime);
    }


    /**
     * [可选] 弹出商店内评分窗口
     */
    public static void showStoreReviewWindow(boolean mode) {
        if (BindAct != null) {
            // Posts the show call to the Activity's UI thread, so the caller's thread does not
            // matter. Before initSDK runs, the request is silently ignored.
            BindAct.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    WarriorStarEvaluation.getInstance().show(BindAct, mode);
                }
            });
        }

    }

    /**
     * [可选] 提供文字反馈功能 (单独打开邮件)
     */
    public static void sendFeedbackMail(String subject) {
        WarriorFeedbackTools.getInstance().sendFeedbackMail(subject, BindAct);
    }

    /**
     * [可选] 提供获取刘海屏高度接口
     */
    public static float getNotchHeight() {
        float height = 0.0f;
        // Below API 28 DisplayCutout is not available, so 0 is returned.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
            DisplayCutout displayCutout = decorView.getRootWindowInsets().getDisplayCutout();
            if (displayCutout != null) {
                // The top safe inset, in pixels, is kept only when the cutout has bounding rects.
                // For example, a safe inset of 80 with an empty rect list is reported as 0.
                height = displayCutout.getSafeInsetTop();
                List<Rect> list = displayCutout.getBoundingRects();
                if (list == null || list.size() == 0) {
                    Log.d("Warrior", "这个不是刘海屏");
                    height = 0.0f;
                } else {
                    Log.d("Warrior", "这个是刘海屏并且刘海高度为" + (int) height);
                }
            } else {
                Log.d("Warrior", "这个不是刘海屏设备");
            }
        }
        return height;
    }

    public static void vibrate(String ms) {
        //震动效果
        Vibrator vibrator = (Vibrator) BindAct.getSystemService(Activity.VIBRATOR_SERVICE);
        if (vibrator != null) {
            // ms must be a decimal integer string such as "50". Any other text throws
            // NumberFormatException to the caller.
            long time = Long.parseLong(ms);
            // From API 26 a one-shot effect at default amplitude is used. Older devices fall back
            // to the duration-only vibrate call.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
                vibrator.vibrate(VibrationEffect.createOneShot(time, VibrationEffect.DEFAULT_AMPLITUDE));
            } else {
                vibrator.vibrate(time);
            }
        }
    }

    public static void copyText(String value) {
        Log.e("Warrior", value);
        ClipboardManager clipboardManager = (ClipboardManager) BindAct.getSystemService(Activity.CLIPBOARD_SERVICE);
        // The clip carries a fixed label. Only the text argument varies between calls.
        ClipData clipData = ClipData.newPlainText("Label", value);
        clipboardManager.setPrimaryClip(clipData);
    }

    /**
     * AB测试
     * getFirebaseABTestTagIsReady： 是否就绪
     * getFirebaseABTestTag：获取对应值
     */
    public static boolean getFirebaseABTestTagIsReady() {
        return WarriorABTest.getInstance().isReady();
    }

    public static String getFirebaseABTestTag(String parameterName, String defaultValue) {
        // The value returned by getInfo is handed back to the caller in its JSON string form.
        // defaultValue is passed on to getInfo unchanged.
        return WarriorABTest.getInstance().getInfo(parameterName, defaultValue).toJSONString();
    }

    /**
     * 获取GameGMState，固定返回false
     */
    public static boolean getGameGMState() {
        return false;
    }
    /**
     * 获取PRI标签信息
     */
    public static void getPRILabelInfo(){
        WarriorPRILabel.getInstance().getLabelInfo(new WarriorPRILabelCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("PRILabel", "java getLabelInfo onSuccess :" + data.toString());
                // PRIlabelInfo holds the data as a JSON string nested inside the message, so the
                // receiver parses twice, e.g. {"msgType":102,"PRIlabelInfo":"{...}"}.
                JSONObject msg = new JSONObject();
                msg.put("msgType",NativeMsgDefine.GetPRILabelInfoSuccess);
                msg.put("PRIlabelInfo",data.toJSONString());
                UnityPlayer.UnitySendMessage("WarriorSDKCommonBridge", "OnMsgResponse", msg.toJSONString());
            }

            @Override
            public void onFailed(String data) {
                Log.e("PRILabel", "java getLabelInfo onFailed :" + data);
                JSONObject msg = new JSONObject();
                msg.put("msgType",NativeMsgDefine.GetPRILabelInfoFailed);
                // On failure the raw error text goes into the same PRIlabelInfo field, with
                // msgType 103.
                msg.put("PRIlabelInfo",data);
                UnityPlayer.UnitySendMessage("WarriorSDKCommonBridge", "OnMsgResponse", msg.toJSONString());
            }
        });
    }

    /**
     * 获取Warrior AB测试信息，结果通过OnMsgResponse回传
     */
    public static void GetAbTestInfo_Warrior(String userId, String variantLabel, String experimentKey, int experimentStatus, String experimentType, String firstVersion){
        // Copies each argument into its matching field of the request object before getInfo is
        // called.
        WarriorABTestBridgeRequestInfo warriorABTestBridgeRequestInfo = new WarriorABTestBridgeRequestInfo();
        warriorABTestBridgeRequestInfo.userId = userId;
        warriorABTestBridgeRequestInfo.variantLabel = variantLabel;
        warriorABTestBridgeRequestInfo.experimentKey = experimentKey;
        warriorABTestBridgeRequestInfo.experimentStatus = experimentStatus;
        warriorABTestBridgeRequestInfo.experimentType = experimentType;
        warriorABTestBridgeRequestInfo.firstVersion = firstVersion;
        // Only onSuccess is overridden here, so this code sends Unity a message only from that
        // callback: msgType 104, with the data as a nested JSON string under abTestInfo.
        WarriorABTestBridge.getInstance().getInfo(warriorABTestBridgeRequestInfo, new WarriorAbTestBridgeCallback() {
            @Override
            public void onSuccess(JSONObject data) {
                Log.e("AbTest_Warrior", "onSuccess: " + data.toJSONString());
                JSONObject msg = new JSONObject();
                msg.put("msgType",NativeMsgDefine.GetWarriorAbTestInfoSuccess);
                msg.put("abTestInfo",data.toJSONString());
                UnityPlayer.UnitySendMessage("WarriorSDKCommonBridge", "OnMsgResponse", msg.toJSONString());
            }
        });

    }
}
