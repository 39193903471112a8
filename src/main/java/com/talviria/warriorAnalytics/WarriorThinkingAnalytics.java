/*
 * Wraps ThinkingData's static TDAnalytics calls. Events are tracked and echoed to the log in debug
 * mode, and a game-supplied listener becomes the dynamic super property provider. User properties
 * are set in one of three named modes. The Google advertising id is read through Adjust and
 * cached; the cache starts empty and fills only after Adjust's asynchronous read answers.
 */
package com.talviria.warriorAnalytics;

import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.OnGoogleAdIdReadListener;
import com.talviria.core.WarriorGame;

import org.json.JSONObject;

import cn.thinkingdata.analytics.TDAnalytics;

/**
 * The SDK's side of ThinkingData: tracks events, keeps the game's dynamic super properties on
 * every event, and sets user properties.
 */
public class WarriorThinkingAnalytics {
    private static final String TAG = "WarriorThinkingAnalytics";
    private static WarriorThinkingAnalytics m_Inst = null;

    /**
     * Stays empty until Adjust's read callback stores the id, and stays empty if Adjust answers
     * null.
     */
    private String m_GAID = "";

    public static WarriorThinkingAnalytics getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorThinkingAnalytics();
        }
        return m_Inst;
    }

    /**
     * The provider asks the listener each time, so current game values go out with an event rather
     * than a snapshot taken now.
     */
    public void setDynamicSuperPropertiesDelegate(final WarriorThinkingSetSuperPropertiesListener listener) {
        TDAnalytics.setDynamicSuperProperties(new TDAnalytics.DynamicSuperPropertiesProvider() {
            @Override
            public JSONObject getDynamicSuperProperties() {
                return listener.getGameInfo();
            }
        });
    }

    public void track(String eventName, JSONObject properties) {
        // Only the logging depends on debug mode; the event is tracked either way.
        if (WarriorGame.getInstance().getDebugMode()) {
            Log.d(TAG, "track " + eventName + " : " + properties);
        }
        TDAnalytics.track(eventName, properties);
    }

    /**
     * @param type "set" overwrites, "setOnce" keeps the first value, "add" adds to the number
     */
    public void setUserProperties(String type, JSONObject properties) {
        // The match is exact and case-sensitive; any other type is only logged, and nothing is
        // sent.
        if (type.equals("set")) {
            TDAnalytics.userSet(properties);
        } else if (type.equals("setOnce")) {
            TDAnalytics.userSetOnce(properties);
        } else if (type.equals("add")) {
            TDAnalytics.userAdd(properties);
        } else {
            Log.e(TAG, "unknown user property type : " + type);
        }
    }

    /**
     * ThinkingData's distinct id of this player.
     */
    public String getDiscountId() {
        return TDAnalytics.getDistinctId();
    }

    /**
     * The Google advertising id; "" until it was read (the read may answer later).
     */
    public String getGAID() {
        // Each call made while the id is empty starts another read. Early calls get "", and a
        // later call sees the stored id.
        if (m_GAID.isEmpty()) {
            Adjust.getGoogleAdId(WarriorGame.getInstance().getActivity(), new OnGoogleAdIdReadListener() {
                @Override
                public void onGoogleAdIdRead(String googleAdId) {
                    // A null answer is stored as "", so the next call asks again.
                    m_GAID = googleAdId == null ? "" : googleAdId;
                }
            });
        }
        return m_GAID;
    }
}
