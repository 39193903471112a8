/*
 * The result of requestGameData; code is the failure code as decimal text.
 */
package com.talviria.gameServer.gameData;

public interface WarriorGameServerDataRequestCallback {
    /** data: the game data uploaded last, "" when there is none. */
    void onSuccess(String data);

    void onFailed(String code);
}
