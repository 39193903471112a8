package com.facebook.login;

import android.app.Activity;

import com.facebook.AccessToken;

import java.util.Collection;

/**
 * Stand-in for the Facebook SDK's LoginManager (sign-in service, not rebuilt here): logIn signs in
 * the account that the example or a test registered, on the main thread as the real dialog would
 * answer, and reports a cancel when none is.
 */
public class LoginManager {
    /** The answer of a sign-in. */
    public interface Callback {
        void onSuccess(AccessToken token);

        void onCancel();
    }

    private static final LoginManager m_Inst = new LoginManager();
    private static volatile String s_UserId = null;

    public static LoginManager getInstance() {
        return m_Inst;
    }

    /** The account the next sign-ins give; null: the player cancels them. */
    public static void register(String userId) {
        s_UserId = userId;
    }

    /**
     * Ignores the permissions and answers without any dialog, while the Facebook SDK asks the
     * player in its login screen.
     */
    public void logIn(Activity act, Collection<String> permissions, final Callback callback) {
        final String userId = s_UserId;
        act.runOnUiThread(() -> {
            if (userId == null) {
                callback.onCancel();
            } else {
                callback.onSuccess(new AccessToken(userId));
            }
        });
    }
}
