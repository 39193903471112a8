/*
 * Answer to createOrder: the new order's id, amount and payment page, or an error code.
 */
package com.talviria.gameServer.purchase;

public interface WarriorGameServerPurchaseCreateOrderCallback {
    /**
     * serialId is the game server's order id; channel is the web payment page's address.
     */
    void onSuccess(String serialId, double amount, String channel);

    void onFailed(String errorCode);
}
