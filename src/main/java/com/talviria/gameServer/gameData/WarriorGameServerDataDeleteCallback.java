/*
 * The result of deleteGameData, always called on the Activity's UI thread.
 */
package com.talviria.gameServer.gameData;

public interface WarriorGameServerDataDeleteCallback {
    void onSuccess();

    void onFailed(String code);
}
