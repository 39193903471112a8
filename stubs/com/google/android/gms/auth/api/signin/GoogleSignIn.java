package com.google.android.gms.auth.api.signin;

import android.app.Activity;

/**
 * Stand-in for Google Sign-In's GoogleSignIn (sign-in service, not rebuilt here): signIn signs in
 * the account that the example or a test registered, on the main thread as the real account picker
 * would answer, and reports a cancel when none is.
 */
public final class GoogleSignIn {
    /** The answer of a sign-in. */
    public interface SignInListener {
        void onSignedIn(GoogleSignInAccount account);

        void onCancelled();
    }

    private static volatile GoogleSignInAccount s_Account = null;

    /** The account the next sign-ins give; a null id: the player cancels them. */
    public static void register(String id, String email) {
        s_Account = id == null ? null : new GoogleSignInAccount(id, email);
    }

    /**
     * Answers from the registered account without any account picker, while Google Sign-In shows
     * one and returns through the activity result.
     */
    public static void signIn(Activity act, final SignInListener listener) {
        final GoogleSignInAccount account = s_Account;
        act.runOnUiThread(() -> {
            if (account == null) {
                listener.onCancelled();
            } else {
                listener.onSignedIn(account);
            }
        });
    }
}
