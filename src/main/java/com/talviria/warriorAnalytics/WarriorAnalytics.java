/*
 * Front for event tracking: both event overloads end in WarriorThinkingAnalytics.track, with the
 * Map form first wrapped in an org.json JSONObject.
 */
package com.talviria.warriorAnalytics;

import org.json.JSONObject;

import java.util.Map;

/**
 * Sends the game's and the SDK's events to ThinkingData.
 */
public class WarriorAnalytics {
    private static final String TAG = "WarriorAnalytics";
    private static WarriorAnalytics m_Inst = null;

    public static WarriorAnalytics getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorAnalytics();
        }
        return m_Inst;
    }

    public void event(String eventName, JSONObject properties) {
        WarriorThinkingAnalytics.getInstance().track(eventName, properties);
    }

    public void event(String eventName, Map<String, Object> properties) {
        // WarriorPayBridge's purchase events arrive through this Map form.
        event(eventName, new JSONObject(properties));
    }
}
