/*
 * Fetches the player's label from the game server's priLabel endpoint, sending no parameters. It
 * stores the reply data's "tag" in WarriorGameInfo and then passes the whole data object to the
 * callback. Errors pass back only the numeric code, as text.
 */
package com.talviria.priLable;

import com.alibaba.fastjson.JSONObject;
import com.talviria.common.WarriorGameInfo;
import com.talviria.gameServer.core.WarriorGameServer;

import java.util.HashMap;

/**
 * The logged-in player's label as the game server computes it; its tag is kept as the user tag.
 */
public class WarriorPRILabel {
    private static WarriorPRILabel m_Inst = null;

    public static WarriorPRILabel getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorPRILabel();
        }
        return m_Inst;
    }

    public void getLabelInfo(final WarriorPRILabelCallback callback) {
        WarriorGameServer.getInstance().request("priLabel", new HashMap<>(), reply -> {
            JSONObject data = reply.getJSONObject("data");
            // Stored before the callback runs, so the callback can already read the tag from
            // WarriorGameInfo.
            WarriorGameInfo.getInstance().setUserTag(data.getString("tag"));
            callback.onSuccess(data);
        }, (code, msg) -> callback.onFailed(String.valueOf(code)));
    }
}
