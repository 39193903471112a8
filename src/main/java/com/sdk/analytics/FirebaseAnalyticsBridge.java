/*
 * Turns a JSON object string of event parameters into an Android Bundle and sends it with the
 * event name to the WarriorFirebaseAnalytics singleton. Each top-level key is copied according to
 * the runtime type of its value. Values of any other type are logged and left out.
 */
package com.sdk.analytics;

import android.app.Activity;
import android.os.Bundle;
import android.util.Log;

import com.talviria.firebaseAnalytics.WarriorFirebaseAnalytics;

import java.util.Iterator;

import org.json.JSONException;
import org.json.JSONObject;

public class FirebaseAnalyticsBridge {
    public static Activity activity;
    private static String TAG = "WreFBAnalyticsBridge";

    public static void trackCustomEvent(String eventName, String params) {
        Log.e(TAG, eventName + "firebase 事件打点参数：" + params);
        Bundle bundle = new Bundle();
        try {
            // If params is not valid JSON, the exception is logged, and the event is still sent
            // below with an empty Bundle.
            JSONObject jsonObject = new JSONObject(params);
            Iterator<String> keys = jsonObject.keys();
            while (keys.hasNext()) {
                String key = keys.next();
                Object valueObj = jsonObject.get(key);
                if (valueObj instanceof String) {
                    bundle.putString(key, (String) valueObj);
                } else if (valueObj instanceof Integer) {
                    bundle.putInt(key, (int) valueObj);
                } else if (valueObj instanceof Double) {
                    bundle.putDouble(key, (double) valueObj);
                } else if (valueObj instanceof Boolean) {
                    bundle.putBoolean(key, (boolean) valueObj);
                } else {
                    Log.e(TAG, "the type of '" + key + "' is undefine");
                }
            }
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
        WarriorFirebaseAnalytics.getInstance().event(eventName, bundle);
    }
}
