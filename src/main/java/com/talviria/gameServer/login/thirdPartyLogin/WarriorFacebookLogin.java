/*
 * Starts a Facebook login through LoginManager, asking only for the public_profile permission. It
 * turns the outcome into WarriorLoginCallBack calls: a success carries the token's user id, and a
 * cancel sends the failure code "1004".
 */
package com.talviria.gameServer.login.thirdPartyLogin;

import android.app.Activity;
import android.util.Log;

import com.facebook.AccessToken;
import com.facebook.login.LoginManager;

import java.util.Collections;

/**
 * Signs the player in with Facebook and hands back the Facebook user id.
 */
public class WarriorFacebookLogin {
    private static final String TAG = "WarriorFacebookLogin";
    private static WarriorFacebookLogin m_Inst = null;

    public static WarriorFacebookLogin getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorFacebookLogin();
        }
        return m_Inst;
    }

    public void login(Activity act, final WarriorLoginCallBack<WarriorFBLoginResult> callback) {
        LoginManager.getInstance().logIn(act, Collections.singletonList("public_profile"), new LoginManager.Callback() {
            @Override
            public void onSuccess(AccessToken token) {
                callback.onSuccess(new WarriorFBLoginResult(token.getUserId()));
            }

            @Override
            public void onCancel() {
                Log.d(TAG, "facebook sign-in cancelled");
                // "1004" is also the code WarriorGoogleLogin sends for a cancelled sign-in, so the
                // failure code alone does not say which provider was cancelled.
                callback.onFailed("1004");
            }
        });
    }
}
