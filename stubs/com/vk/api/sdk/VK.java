package com.vk.api.sdk;

import android.app.Activity;

import com.vk.api.sdk.auth.VKAccessToken;

/**
 * Stand-in for the VK SDK's VK entry point (sign-in service, not rebuilt here): login signs in the
 * account that the example or a test registered, on the main thread as the real VK screen would
 * answer, and reports a cancel when none is.
 */
public final class VK {
    /** The answer of a sign-in. */
    public interface AuthCallback {
        void onLogin(VKAccessToken token);

        void onLoginCancelled();
    }

    private static volatile String s_UserId = null;

    /** The account the next sign-ins give; null: the player cancels them. */
    public static void register(String userId) {
        s_UserId = userId;
    }

    /**
     * The VK SDK's login answers through onActivityResult instead; here the callback is called
     * directly.
     */
    public static void login(Activity act, final AuthCallback callback) {
        final String userId = s_UserId;
        act.runOnUiThread(() -> {
            if (userId == null) {
                callback.onLoginCancelled();
            } else {
                callback.onLogin(new VKAccessToken(userId));
            }
        });
    }
}
