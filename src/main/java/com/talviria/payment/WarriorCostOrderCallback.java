/*
 * Answer to a delivery: a caller-defined string on success, either the game order id or the saved
 * extra, or an error code.
 */
package com.talviria.payment;

public interface WarriorCostOrderCallback {
    void onSuccess(String extra);

    void onFailed(String errorCode);
}
