/*
 * Runs the Google sign-in flow on the given Activity and reports the account id through
 * WarriorLoginCallBack, or "1004" when the player cancels. A successful sign-in first stores the
 * account's email in the singleton for later reads.
 */
package com.talviria.gameServer.login.thirdPartyLogin;

import android.app.Activity;
import android.util.Log;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;

/**
 * Signs the player in with Google and hands back the Google account id; getMailInfo gives the
 * signed-in account's mail.
 */
public class WarriorGoogleLogin {
    private static final String TAG = "WarriorGoogleLogin";
    private static WarriorGoogleLogin m_Inst = null;

    /**
     * Stays "" until the first successful sign-in; a later sign-in overwrites it, and a cancel
     * keeps the previous value.
     */
    private String m_Mail = "";

    public static WarriorGoogleLogin getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorGoogleLogin();
        }
        return m_Inst;
    }

    public void login(Activity act, final WarriorLoginCallBack<String> callback) {
        GoogleSignIn.signIn(act, new GoogleSignIn.SignInListener() {
            @Override
            public void onSignedIn(GoogleSignInAccount account) {
                // Stored before the callback runs, so getMailInfo called inside onSuccess already
                // returns this account's mail; getEmail can return null when the email scope was
                // not granted.
                m_Mail = account.getEmail();
                callback.onSuccess(account.getId());
            }

            @Override
            public void onCancelled() {
                Log.d(TAG, "google sign-in cancelled");
                callback.onFailed("1004");
            }
        });
    }

    public String getMailInfo() {
        return m_Mail;
    }
}
