/*
 * Answer to a product list query: Play billing's ProductDetails for each product, or an error code
 * as text.
 */
package com.talviria.paychannel;

import com.android.billingclient.api.ProductDetails;

import java.util.List;

public interface WarriorPayGetProductListCallback {
    void onSuccess(List<ProductDetails> productDetailsList);

    void onFailed(String errorCode);
}
