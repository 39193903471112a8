/*
 * Outcome of one WarriorPayBridge purchase: success with an order id, failure with code and text,
 * pending, or cancelled.
 */
package com.talviria.purchase.bridge;

public interface WarriorPayBridgeCallback {
    /** orderId is the game server's order id from the consume step. */
    void onSuccess(String orderId);

    void onFailed(int errorCode, String description);

    /** The payment is pending; it shows up among the unconsumed orders once paid. */
    void onQueryOrder();

    void onCancel();
}
