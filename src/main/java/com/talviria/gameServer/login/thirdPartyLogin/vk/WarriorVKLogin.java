/*
 * Starts the VK SDK's sign-in from the game's current Activity and maps its two outcomes onto a
 * WarriorLoginCallBack. A received access token becomes a WarriorVKLoginResult, and a cancelled
 * sign-in is logged and reported through onFailed. The shared instance keeps no state between
 * logins.
 */
package com.talviria.gameServer.login.thirdPartyLogin.vk;

import android.util.Log;

import com.talviria.core.WarriorGame;
import com.talviria.gameServer.login.thirdPartyLogin.WarriorLoginCallBack;
import com.vk.api.sdk.VK;
import com.vk.api.sdk.auth.VKAccessToken;

/**
 * Signs the player in with VK, from the game's Activity, and hands back the VK user id.
 */
public class WarriorVKLogin {
    private static final String TAG = "WarriorVKLogin";
    private static WarriorVKLogin m_Inst = null;

    public static WarriorVKLogin getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorVKLogin();
        }
        return m_Inst;
    }

    public void login(final WarriorLoginCallBack<WarriorVKLoginResult> callback) {
        // VK.login needs an Activity, so it is taken from WarriorGame. The callback runs later,
        // when the VK auth flow reports back.
        VK.login(WarriorGame.getInstance().getActivity(), new VK.AuthCallback() {
            @Override
            public void onLogin(VKAccessToken token) {
                // Only the token's user id is passed on; the token itself is not kept.
                callback.onSuccess(new WarriorVKLoginResult(token.getUserId()));
            }

            @Override
            public void onLoginCancelled() {
                Log.d(TAG, "vk sign-in cancelled");
                callback.onFailed("1004");
            }
        });
    }
}
