/*
 * Immutable; WarriorFacebookLogin fills it once from the access token's user id.
 */
package com.talviria.gameServer.login.thirdPartyLogin;

/**
 * A Facebook sign-in: the Facebook user id.
 */
public class WarriorFBLoginResult {
    private final String m_UserId;

    public WarriorFBLoginResult(String userId) {
        m_UserId = userId;
    }

    public String getUserId() {
        return m_UserId;
    }
}
