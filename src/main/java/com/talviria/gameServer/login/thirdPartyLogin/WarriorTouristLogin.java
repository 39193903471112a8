/*
 * Supplies a guest login's device identity by reading the secure ANDROID_ID setting through the
 * given activity's content resolver. A single shared instance is created lazily on first use.
 */
package com.talviria.gameServer.login.thirdPartyLogin;

import android.app.Activity;
import android.provider.Settings;

/**
 * A guest is known by the device: its ANDROID_ID.
 */
public class WarriorTouristLogin {
    private static WarriorTouristLogin m_Inst = null;

    public static WarriorTouristLogin getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorTouristLogin();
        }
        return m_Inst;
    }

    public String getAndroidId(Activity act) {
        return Settings.Secure.getString(act.getContentResolver(), Settings.Secure.ANDROID_ID);
    }
}
