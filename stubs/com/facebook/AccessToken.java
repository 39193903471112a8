package com.facebook;

/**
 * Stand-in for the Facebook SDK's AccessToken (sign-in service, not rebuilt here): the signed-in
 * Facebook user.
 */
public class AccessToken {
    private final String m_UserId;

    public AccessToken(String userId) {
        m_UserId = userId;
    }

    public String getUserId() {
        return m_UserId;
    }
}
