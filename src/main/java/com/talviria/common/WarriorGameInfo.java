/*
 * Persists a few per-install player facts in the private "WarriorGameInfo" preferences file, each
 * under its own key and fetched afresh on every call through WarriorGame's Activity. Writes use
 * apply, so a later read sees the new value at once while the disk write finishes in the
 * background. Every getter has a default for a key that was never written.
 */
package com.talviria.common;

import android.content.Context;
import android.content.SharedPreferences;

import com.talviria.core.WarriorGame;

/**
 * Game facts that outlive a session, kept in SharedPreferences.
 */
public class WarriorGameInfo {
    private static final String PREF = "WarriorGameInfo";
    private static WarriorGameInfo m_Inst = null;

    public static WarriorGameInfo getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorGameInfo();
        }
        return m_Inst;
    }

    private SharedPreferences prefs() {
        // Needs WarriorGame.init to have stored the Activity; before that getActivity returns null
        // and this call throws.
        return WarriorGame.getInstance().getActivity().getSharedPreferences(PREF, Context.MODE_PRIVATE);
    }

    /**
     * @param timeStamp when the player created the role, in seconds
     */
    public void setCreateRoleTimeStamp(long timeStamp) {
        prefs().edit().putLong("create_role_time", timeStamp).apply();
    }

    public long getCreateRoleTimeStamp() {
        // 0 means no role creation time was ever stored.
        return prefs().getLong("create_role_time", 0);
    }

    /**
     * "1" once the first purchase was recorded, "" before.
     */
    public String getFirstPurchaseRecord() {
        return prefs().getString("first_purchase", "");
    }

    public void setFirstPurchaseRecord(String record) {
        prefs().edit().putString("first_purchase", record).apply();
    }

    /**
     * The player's group tag, as the game server labelled the player; "" until it did.
     */
    public String getUserTag() {
        return prefs().getString("user_tag", "");
    }

    public void setUserTag(String tag) {
        prefs().edit().putString("user_tag", tag).apply();
    }
}
