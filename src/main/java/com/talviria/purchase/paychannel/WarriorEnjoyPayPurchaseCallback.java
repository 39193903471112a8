/*
 * Receives a payment outcome; the channel only calls onSuccess.
 */
package com.talviria.purchase.paychannel;

public interface WarriorEnjoyPayPurchaseCallback {
    void onSuccess(boolean paySuccess);
    void onFailed(String errMsg);
}
