/*
 * Delivers a redemption's outcome: the granted items as JSON array text, or the server's failure
 * code.
 */
package com.talviria.gameServer.redeemCode;

/**
 * Result of WarriorGameServerRedeemCode.useRedeemCode, called on the HttpThread worker.
 */
public interface WarriorGameServerRedeemCodeRewardCallback {
    /**
     * @param items the code's items as JSON text, e.g. [{"code":"gem","num":100}]
     */
    void onSuccess(String items);

    void onFailed(String errorCode);
}
