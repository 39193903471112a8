/*
 * Shared result of the purchase server's calls: success with call-specific string args, a refusal
 * with code and message, or onThrow when unreachable.
 */
package com.talviria.purchase;

public interface WarriorPurchaseCommonCallback {
    /**
     * createOrder gives args[0] the purchase server's serial id and args[1] the pay address;
     * verifyOrder gives no args.
     */
    void onSuccess(String... args);

    /**
     * Gets every failure code except 1003, which WarriorPurchaseSystem turns into onThrow instead.
     */
    void onFailed(int code, String message);

    /** The purchase server could not be reached. */
    void onThrow(String errorMsg);
}
