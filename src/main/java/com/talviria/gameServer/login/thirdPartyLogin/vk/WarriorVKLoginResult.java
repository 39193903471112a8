/*
 * Immutable holder for the user id read from a VK access token, handed to the login callback.
 */
package com.talviria.gameServer.login.thirdPartyLogin.vk;

/**
 * A VK sign-in: the VK user id.
 */
public class WarriorVKLoginResult {
    private final String m_UserId;

    public WarriorVKLoginResult(String userId) {
        m_UserId = userId;
    }

    public String getUserId() {
        return m_UserId;
    }
}
