/*
 * Sends the player's code to the game server's redeemCode/use endpoint. On success it passes back
 * the reply's "data" array serialized as JSON text; on failure it passes back the numeric error
 * code as text. The shared instance holds no state.
 */
package com.talviria.gameServer.redeemCode;

import com.talviria.gameServer.core.WarriorGameServer;

import java.util.HashMap;
import java.util.Map;

/**
 * Redeems a code for the logged-in player on the game server.
 */
public class WarriorGameServerRedeemCode {
    private static WarriorGameServerRedeemCode m_Inst = null;

    public static WarriorGameServerRedeemCode getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorGameServerRedeemCode();
        }
        return m_Inst;
    }

    public void useRedeemCode(final String code, final WarriorGameServerRedeemCodeRewardCallback callback) {
        Map<String, Object> params = new HashMap<>();
        params.put("code", code);
        // The error lambda names its code replyCode because a lambda parameter may not reuse the
        // name of the enclosing parameter code.
        WarriorGameServer.getInstance().request("redeemCode/use", params, reply -> callback.onSuccess(reply.getJSONArray("data").toJSONString()),
                (replyCode, msg) -> callback.onFailed(String.valueOf(replyCode)));
    }
}
