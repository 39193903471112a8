/*
 * Passes game analytics calls, given as JSON strings, to the WarriorAnalytics and
 * WarriorThinkingAnalytics singletons. commonProperties is shared state:
 * setDynamicSuperPropertiesDelegate replaces it, and the delegate registered by initSDK hands out
 * a fresh copy each time getGameInfo is called. initSDK must run for those properties to be
 * reachable at all. In every method, a JSON parse error is logged and the call goes no further.
 */
package com.sdk.analytics;

import android.util.Log;

import com.talviria.warriorAnalytics.WarriorAnalytics;
import com.talviria.warriorAnalytics.WarriorThinkingAnalytics;
import com.talviria.warriorAnalytics.WarriorThinkingSetSuperPropertiesListener;

import org.json.JSONException;
import org.json.JSONObject;

public class WarriorAnalyticsBridge {
    private static final String TAG = "WreAnalyticsBridge";
    /**
     * Starts empty, so the delegate returns an empty object until
     * setDynamicSuperPropertiesDelegate succeeds once.
     */
    private static JSONObject commonProperties = new JSONObject();

    public static void initSDK() {
        WarriorThinkingAnalytics.getInstance().setDynamicSuperPropertiesDelegate(new WarriorThinkingSetSuperPropertiesListener() {
            // 返回当前动态公共属性的副本
            @Override
            public JSONObject getGameInfo() {
                JSONObject SuperProperties = new JSONObject();
                try {
                    // Copies by reserializing, so whoever receives the object can change it
                    // without touching commonProperties. If copying fails, the empty object
                    // created above is returned.
                    SuperProperties = new JSONObject(commonProperties.toString());
                } catch (Exception ex) {

                }
                return SuperProperties;
            }
        });
    }

    /**
     * 打点函数
     * @param eventName 事件名字
     * @param properties 事件属性，传入参数为json字符串
     */
    public static void trackCustomEvent(String eventName, String properties) {
        try {
            JSONObject props = new JSONObject(properties);
            WarriorAnalytics.getInstance().event(eventName, props);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 设置动态公共属性
     * @param props json格式的属性字符串
     */
    public static void setDynamicSuperPropertiesDelegate(String props) {
        try {
            // Replaces the whole set rather than merging into it. On bad JSON the previous value
            // stays in place.
            commonProperties = new JSONObject(props);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    /**
     * 设置用户属性
     * @param properties 事件属性，传入参数为json字符串
     */
    public static void setUserPropertiesBySet(String properties) {
        try {
            JSONObject props = new JSONObject(properties);
            // The three setUserProperties methods differ only in the mode string passed here:
            // "set", "setOnce" or "add".
            WarriorThinkingAnalytics.getInstance().setUserProperties("set", props);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void setUserPropertiesBySetOnce(String properties) {
        try {
            JSONObject props = new JSONObject(properties);
            WarriorThinkingAnalytics.getInstance().setUserProperties("setOnce", props);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    public static void setUserPropertiesByAdd(String properties) {
        try {
            JSONObject props = new JSONObject(properties);
            WarriorThinkingAnalytics.getInstance().setUserProperties("add", props);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }
}
