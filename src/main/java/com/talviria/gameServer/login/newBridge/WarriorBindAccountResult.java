/*
 * An immutable value object for a bind answer. Unlike the bridge package's class of the same name,
 * it also carries the login time and the bound account's type and id, and it offers a getter for
 * every field.
 */
package com.talviria.gameServer.login.newBridge;

/**
 * The game server's answer to a bind: the player the account is bound to (another one when the
 * account was already bound to it), its game data, and the bound account.
 */
public class WarriorBindAccountResult {
    private final String m_UserId;
    private final String m_Uuid;
    private final String m_GameData;
    private final String m_LoginTime;
    private final String m_AccountType;
    private final String m_AccountId;

    /**
     * The six Strings are stored in the order given, with no checks, so a caller that swaps two
     * arguments gets no error.
     */
    public WarriorBindAccountResult(String userId, String uuid, String gameData, String loginTime, String accountType, String accountId) {
        m_UserId = userId;
        m_Uuid = uuid;
        m_GameData = gameData;
        m_LoginTime = loginTime;
        m_AccountType = accountType;
        m_AccountId = accountId;
    }

    public String getServerUserId() {
        return m_UserId;
    }

    public String getServerUuId() {
        return m_Uuid;
    }

    public String getGameData() {
        return m_GameData;
    }

    public String getLoginTime() {
        return m_LoginTime;
    }

    public String getAccountType() {
        return m_AccountType;
    }

    public String getAccountId() {
        return m_AccountId;
    }
}
