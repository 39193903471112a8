/*
 * Answer to costOrder: the consumed order's product and game order ids, or an error code.
 */
package com.talviria.gameServer.purchase;

public interface WarriorGameServerPurchaseCostOrderCallback {
    void onSuccess(String productId, String orderId);

    void onFailed(String errorCode);
}
