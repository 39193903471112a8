/*
 * Answer to getUnconsumeOrderList: one map per paid purchase, or a billing error code as text.
 */
package com.talviria.payment;

import java.util.List;
import java.util.Map;

public interface WarriorReplenishOrderCallback {
    /** Each order has "orderId", "productId" and "extra". */
    void onSuccess(List<Map<String, String>> orders);

    void onFailed(String errorCode);
}
