/*
 * Wraps three game server order calls around WarriorGameServer.request. Each call turns the
 * reply's "data" object into typed callback arguments. The error path keeps only the numeric code,
 * as text, and drops the message.
 */
package com.talviria.gameServer.purchase;

import com.alibaba.fastjson.JSONObject;
import com.talviria.gameServer.core.WarriorGameServer;

import java.util.Map;

/**
 * The game server's order endpoints: create an order, verify its payment, then consume it. Each
 * call runs on the http thread and answers there; failure codes are the server's, as text, or
 * "1003" when the server could not be reached.
 */
public class WarriorGameServerPurchase {
    private static WarriorGameServerPurchase m_Inst = null;

    public static WarriorGameServerPurchase getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorGameServerPurchase();
        }
        return m_Inst;
    }

    public void createOrder(final Map<String, Object> params, final WarriorGameServerPurchaseCreateOrderCallback callback) {
        // Success reads data.serialId, data.amount and data.channel. With fastjson, getDoubleValue
        // gives 0 when amount is missing.
        WarriorGameServer.getInstance().request("purchase/createOrder", params, reply -> {
            JSONObject data = reply.getJSONObject("data");
            callback.onSuccess(data.getString("serialId"), data.getDoubleValue("amount"), data.getString("channel"));
        }, (code, msg) -> callback.onFailed(String.valueOf(code)));
    }

    public void verifyOrder(final Map<String, Object> params, final WarriorGameServerPurchaseVerifyOrderCallback callback) {
        // Verification carries no payload: any successful reply counts as verified.
        WarriorGameServer.getInstance().request("purchase/verifyOrder", params, reply -> callback.onSuccess(),
                (code, msg) -> callback.onFailed(String.valueOf(code)));
    }

    public void costOrder(final Map<String, Object> params, final WarriorGameServerPurchaseCostOrderCallback callback) {
        // Consuming returns the product id and the game's order id; WarriorPayment.deliverPurchase
        // passes the latter on as the delivered order.
        WarriorGameServer.getInstance().request("purchase/costOrder", params, reply -> {
            JSONObject data = reply.getJSONObject("data");
            callback.onSuccess(data.getString("productId"), data.getString("orderId"));
        }, (code, msg) -> callback.onFailed(String.valueOf(code)));
    }
}
