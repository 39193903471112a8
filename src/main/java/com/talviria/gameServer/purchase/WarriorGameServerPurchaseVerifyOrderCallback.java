/*
 * Answer to verifyOrder: plain success, or the error code as text.
 */
package com.talviria.gameServer.purchase;

public interface WarriorGameServerPurchaseVerifyOrderCallback {
    void onSuccess();

    void onFailed(String errorCode);
}
