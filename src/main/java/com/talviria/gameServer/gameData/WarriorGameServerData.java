/*
 * Three calls to the game server's gameData endpoints (upload, get and delete), each built on
 * WarriorGameServer.request. Upload and get call back on the request worker, while delete first
 * switches to the Activity's UI thread. A failure code is handed on as decimal text.
 */
package com.talviria.gameServer.gameData;

import android.app.Activity;

import com.talviria.gameServer.core.WarriorGameServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Keeps the logged-in player's game data (one string) on the game server. Each request is queued
 * on HttpThread; failures give the server's code, or "1003" when it could not be reached.
 */
public class WarriorGameServerData {
    private static WarriorGameServerData m_Inst = null;

    public static WarriorGameServerData getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorGameServerData();
        }
        return m_Inst;
    }

    public void uploadGameData(final String gameData, final WarriorGameServerDataUploadCallback callback) {
        Map<String, Object> params = new HashMap<>();
        // The whole state goes out as the single "gameData" field of the JSON body.
        params.put("gameData", gameData);
        WarriorGameServer.getInstance().request("gameData/upload", params, reply -> callback.onSuccess(),
                (code, msg) -> callback.onFailed(String.valueOf(code)));
    }

    public void requestGameData(final WarriorGameServerDataRequestCallback callback) {
        // get and delete send an empty body {}, so only the session headers identify the player.
        WarriorGameServer.getInstance().request("gameData/get", new HashMap<>(), reply -> callback.onSuccess(reply.getString("data")),
                (code, msg) -> callback.onFailed(String.valueOf(code)));
    }

    /**
     * The result is handed over on act's main thread.
     */
    public void deleteGameData(final Activity act, final WarriorGameServerDataDeleteCallback callback) {
        // runOnUiThread posts both outcomes to the main thread, so callbacks may touch views; act
        // must still be alive when the reply comes.
        WarriorGameServer.getInstance().request("gameData/delete", new HashMap<>(), reply -> act.runOnUiThread(callback::onSuccess),
                (code, msg) -> act.runOnUiThread(() -> callback.onFailed(String.valueOf(code))));
    }
}
