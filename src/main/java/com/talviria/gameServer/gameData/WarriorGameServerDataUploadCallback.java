/*
 * The result of uploadGameData, called on the request worker thread.
 */
package com.talviria.gameServer.gameData;

public interface WarriorGameServerDataUploadCallback {
    void onSuccess();

    void onFailed(String code);
}
