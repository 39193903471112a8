/*
 * Reads the rewardCode query parameter from the Activity's launch Intent, redeems it through
 * WarriorGameServerRedeemCode, and reports every outcome to WarriorAnalytics as a "reward_link"
 * event. A private preferences file keeps one boolean per redeemed code.
 */
package com.talviria.deepLink.rewardLink;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.net.Uri;
import android.util.Log;

import com.talviria.core.WarriorGame;
import com.talviria.gameServer.redeemCode.WarriorGameServerRedeemCode;
import com.talviria.gameServer.redeemCode.WarriorGameServerRedeemCodeRewardCallback;
import com.talviria.warriorAnalytics.WarriorAnalytics;

import java.util.HashMap;
import java.util.Map;

/**
 * A reward link is a deep link that opens the game with a "rewardCode" query parameter. After a
 * login, the code of the link that opened the game is redeemed for the player, once.
 */
public class WarriorRewardLink {
    private static final String TAG = "WarriorRewardLink";
    private static final String PREFS = "WarriorRewardLinkPref";
    private static WarriorRewardLink m_Inst = null;

    public static WarriorRewardLink getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorRewardLink();
        }
        return m_Inst;
    }

    public void requstReward() {
        Activity act = WarriorGame.getInstance().getActivity();
        // A null Activity, or a launch Intent without a data Uri, ends the call quietly.
        Uri link = act == null ? null : act.getIntent().getData();
        final String code = link == null ? null : link.getQueryParameter("rewardCode");
        // Whether the code is absent or empty, the call returns without any request or analytics
        // event.
        if (code == null || code.isEmpty()) {
            return;
        }
        final SharedPreferences prefs = act.getSharedPreferences(PREFS, Context.MODE_PRIVATE);
        // The code string itself is the preference key; the default of false means this install
        // never redeemed it.
        if (prefs.getBoolean(code, false)) {
            return;
        }
        WarriorGameServerRedeemCode.getInstance().useRedeemCode(code, new WarriorGameServerRedeemCodeRewardCallback() {
            @Override
            public void onSuccess(String items) {
                // The code is marked only after the server granted it, so a refused or unreachable
                // attempt is tried again the next time requstReward runs with the same link.
                prefs.edit().putBoolean(code, true).apply();
                report(code, 1, items);
            }

            @Override
            public void onFailed(String errorCode) {
                Log.e(TAG, "reward link " + code + " failed: " + errorCode);
                report(code, 0, errorCode);
            }
        });
    }

    /** result 1: redeemed, info the items; 0: failed, info the failure code. */
    private void report(String code, int result, String info) {
        Map<String, Object> m = new HashMap<>();
        m.put("reward_code", code);
        m.put("result", result);
        m.put("other_info", info);
        WarriorAnalytics.getInstance().event("reward_link", m);
    }
}
