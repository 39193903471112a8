/*
 * Receives the final outcome of a purchase started by WarriorEnjoyPay.
 */
package com.talviria.purchase.bridge;

public interface WarriorEnjoyPayBridgeCallback {

    void onSuccess(String productId, String orderId);

    void onFailed(int errorCode, String errorMsg);
}
