/*
 * An immutable holder: all four fields are set once by the constructor, and only userId and
 * gameData have getters.
 */
package com.talviria.gameServer.login.bridge;

/**
 * The player a third-party account is bound to, with that player's game data.
 */
public class WarriorBindAccountResult {
    private final String m_UserId;
    private final String m_Uuid;
    private final String m_GameData;
    private final int m_LoginType;

    /**
     * Values are stored as given, with no null checks.
     */
    public WarriorBindAccountResult(String userId, String uuid, String gameData, int loginType) {
        m_UserId = userId;
        m_Uuid = uuid;
        m_GameData = gameData;
        m_LoginType = loginType;
    }

    public String getUserId() {
        return m_UserId;
    }

    public String getGameData() {
        return m_GameData;
    }
}
