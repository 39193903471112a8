/*
 * An immutable value object filled once by its constructor. It exposes the user id, uuid and login
 * time, while the points, aghanim points and pay total are stored without getters.
 */
package com.talviria.gameServer.login.bridge;

/**
 * What a login to the game server gave: the player, its session uuid, the server's login time and
 * the player's recharge totals.
 */
public class WarriorLoginUnifyResult {
    private final String m_UserId;
    private final String m_Uuid;
    private final String m_LoginTime;
    private final long m_Points;
    private final long m_AghanimPoints;
    /**
     * The pay total is kept as text, while both point counts are long.
     */
    private final String m_PayTotal;

    public WarriorLoginUnifyResult(String userId, String uuid, String loginTime, long points, long aghanimPoints, String payTotal) {
        m_UserId = userId;
        m_Uuid = uuid;
        m_LoginTime = loginTime;
        m_Points = points;
        m_AghanimPoints = aghanimPoints;
        m_PayTotal = payTotal;
    }

    public String getServerUserId() {
        return m_UserId;
    }

    public String getServerUuid() {
        return m_Uuid;
    }

    public String getLoginTime() {
        return m_LoginTime;
    }
}
