package com.vk.api.sdk.auth;

/**
 * Stand-in for the VK SDK's VKAccessToken (sign-in service, not rebuilt here): the signed-in VK user.
 */
public class VKAccessToken {
    private final String m_UserId;

    public VKAccessToken(String userId) {
        m_UserId = userId;
    }

    public String getUserId() {
        return m_UserId;
    }
}
