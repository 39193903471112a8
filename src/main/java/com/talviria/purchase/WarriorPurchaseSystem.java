/*
 * Sends purchase-server requests through the shared game-server client and turns its replies into
 * WarriorPurchaseCommonCallback calls. createOrder and verifyOrder both pass their params
 * unchanged to the request path. Both send failures through fail, which separates the unreachable
 * case from a real refusal. The singleton holds no state of its own, so each request carries
 * everything it needs in its params and callback.
 */
package com.talviria.purchase;

import com.alibaba.fastjson.JSONObject;
import com.talviria.gameServer.core.WarriorGameServer;

import java.util.Map;

/**
 * The purchase server (the new order system, behind the game server): creates a web payment order
 * linked to a game order, and asks whether it was paid. Answers on the http thread.
 */
public class WarriorPurchaseSystem {
    private static WarriorPurchaseSystem m_Inst = null;

    public static WarriorPurchaseSystem getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorPurchaseSystem();
        }
        return m_Inst;
    }

    public void createOrder(final Map<String, Object> params, final WarriorPurchaseCommonCallback callback) {
        WarriorGameServer.getInstance().request("purchaseSystem/createOrder", params, reply -> {
            JSONObject data = reply.getJSONObject("data");
            // serialId and payUrl are passed in that order, so they land in args[0] and args[1] as
            // the callback contract describes.
            callback.onSuccess(data.getString("serialId"), data.getString("payUrl"));
        }, (code, msg) -> fail(callback, code, msg));
    }

    public void verifyOrder(final Map<String, Object> params, final WarriorPurchaseCommonCallback callback) {
        // Only the fact that the request succeeded matters here: the reply body is ignored and
        // onSuccess gets no args.
        WarriorGameServer.getInstance().request("purchaseSystem/verifyOrder", params, reply -> callback.onSuccess(),
                (code, msg) -> fail(callback, code, msg));
    }

    /** The server's refusal, or onThrow when it could not be reached. */
    private void fail(WarriorPurchaseCommonCallback callback, int code, String msg) {
        // 1003 is the code used when the server was not reached, so it becomes onThrow with the
        // message. Any other code is the server's own answer and goes to onFailed with the code
        // kept.
        if (code == 1003) {
            callback.onThrow(msg);
        } else {
            callback.onFailed(code, msg);
        }
    }
}
