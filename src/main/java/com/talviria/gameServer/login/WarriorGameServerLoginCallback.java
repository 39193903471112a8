/*
 * The same six values that WarriorLoginUnifyResult holds, or a failure code as text.
 */
package com.talviria.gameServer.login;

/**
 * Result of a login to the game server.
 */
public interface WarriorGameServerLoginCallback {
    void onSuccess(String userId, String uuid, String loginTime, long points, long aghanimPoints, String payTotal);

    void onFailed(String code);
}
