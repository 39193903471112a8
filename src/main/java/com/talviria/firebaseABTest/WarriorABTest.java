/*
 * Reads Firebase Remote Config values as name/value JSON objects for the game. The private
 * constructor starts fetchAndActivate once, and its completion sets the volatile ready flag, which
 * isReady can read from any thread. getInfo needs no readiness check, because it falls back to the
 * default value by value.
 */
package com.talviria.firebaseABTest;

import android.util.Log;

import com.alibaba.fastjson.JSONObject;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.google.firebase.remoteconfig.FirebaseRemoteConfigValue;

/**
 * Firebase A/B tests through Remote Config. The first getInstance() fetches and activates the
 * values; until then, and for a name Remote Config does not hold, getInfo answers the default.
 */
public class WarriorABTest {
    private static final String TAG = "WarriorABTest";
    private static WarriorABTest m_Inst = null;
    private volatile boolean m_IsReady = false;

    public static WarriorABTest getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorABTest();
        }
        return m_Inst;
    }

    private WarriorABTest() {
        // The flag takes the reported result, so an unsuccessful fetch leaves it false.
        FirebaseRemoteConfig.getInstance().fetchAndActivate(successful -> {
            Log.d(TAG, "fetchAndActivate: " + successful);
            m_IsReady = successful;
        });
    }

    /**
     * True once the Remote Config values were fetched and activated.
     */
    public boolean isReady() {
        return m_IsReady;
    }

    /**
     * @return {"name": name, "value": the fetched value, or defaultValue while there is none}
     */
    public JSONObject getInfo(String name, String defaultValue) {
        FirebaseRemoteConfigValue remote = FirebaseRemoteConfig.getInstance().getValue(name);
        JSONObject info = new JSONObject();
        info.put("name", name);
        // getSource tells fetched values from in-app defaults and static ones; any source other
        // than VALUE_SOURCE_REMOTE, including a default set in Remote Config itself, yields
        // defaultValue.
        info.put("value", remote.getSource() == FirebaseRemoteConfig.VALUE_SOURCE_REMOTE ? remote.asString() : defaultValue);
        return info;
    }
}
