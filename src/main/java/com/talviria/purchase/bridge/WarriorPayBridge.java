/*
 * Drives one Google Play in-app purchase from product lookup to delivery, keeping the purchase in
 * flight in instance fields. pay stores the callback and purchase details, then looks up the
 * product. createOrder gets a serial id from the game server and launches Play's flow on the UI
 * thread, and Play's answer returns through onPurchasesUpdated, registered by init. Every outcome
 * clears m_PayCallback before calling it, so later Play updates with nothing in flight are
 * ignored. init must run before pay, since the launch needs the Activity.
 */
package com.talviria.purchase.bridge;

import android.app.Activity;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ProductDetails;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.talviria.common.WarriorGameInfo;
import com.talviria.common.WarriorUtil;
import com.talviria.gameServer.purchase.WarriorGameServerPurchase;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseCreateOrderCallback;
import com.talviria.paychannel.WarriorPayGetProductListCallback;
import com.talviria.payment.WarriorCostOrderCallback;
import com.talviria.payment.WarriorPayment;
import com.talviria.warriorAnalytics.WarriorAnalytics;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Google Play purchases, one at a time: create the game order, run Play's purchase flow with the
 * game order id as the purchase's obfuscated profile id, then let WarriorPayment verify, consume
 * and deliver it.
 */
public class WarriorPayBridge {
    private static final String TAG = "WarriorPayBridge";
    private static WarriorPayBridge m_Inst = null;

    /**
     * Set by init and used both to launch Play's flow and to switch to the UI thread.
     */
    private Activity m_Activity = null;
    /**
     * Callback of the purchase in flight; null means none, and onPurchasesUpdated then drops
     * whatever Play reports.
     */
    private WarriorPayBridgeCallback m_PayCallback = null;
    /**
     * These three hold the latest pay call's values and feed only the analytics events of that
     * purchase.
     */
    private String m_ProductId = "";
    private String m_PurchasePos = "";
    private double m_Amount = 0;

    public static WarriorPayBridge getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorPayBridge();
        }
        return m_Inst;
    }

    /**
     * Calling init again replaces the Activity used for later launches.
     */
    public void init(Activity activity) {
        m_Activity = activity;
        WarriorPayment.getInstance().setPurchaseListener(this::onPurchasesUpdated);
    }

    /** Fails with the billing code, or ITEM_UNAVAILABLE when Play knows none of the products. */
    public void pullProductInfoList(List<String> productIdList, final WarriorPayGetProductListCallback callback) {
        // Every id is queried as a one-time (INAPP) product, and one query covers the whole list.
        List<QueryProductDetailsParams.Product> products = new ArrayList<>();
        for (String productId : productIdList) {
            products.add(QueryProductDetailsParams.Product.newBuilder()
                    .setProductId(productId).setProductType(BillingClient.ProductType.INAPP).build());
        }
        WarriorPayment.getInstance().getBillingClient().queryProductDetailsAsync(
                QueryProductDetailsParams.newBuilder().setProductList(products).build(), (result, detailsList) -> {
                    // A non-OK billing code is returned as decimal text, which pay and other
                    // callers parse back to an int.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        callback.onFailed(String.valueOf(result.getResponseCode()));
                    } else if (detailsList.isEmpty()) {
                        callback.onFailed(String.valueOf(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE));
                    } else {
                        callback.onSuccess(detailsList);
                    }
                });
    }

    /**
     * Only one purchase is tracked at a time: the fields are overwritten first, so the state-1
     * event already carries this product, amount and pos.
     */
    public void pay(final String productId, final double amount, final String currency, final String pos, final String extraInfo, final WarriorPayBridgeCallback callback) {
        m_PayCallback = callback;
        m_ProductId = productId;
        m_Amount = amount;
        m_PurchasePos = pos;
        // Logged before any lookup, so even a purchase whose product is not found records state 1.
        event2WarriorAnalytics(1);
        pullProductInfoList(Collections.singletonList(productId), new WarriorPayGetProductListCallback() {
            @Override
            public void onSuccess(List<ProductDetails> productDetailsList) {
                // Success guarantees a non-empty list, and only this one id was queried, so index
                // 0 is that product.
                createOrder(productDetailsList.get(0), amount, currency, extraInfo);
            }

            @Override
            public void onFailed(String errorCode) {
                // The string is the billing response code from pullProductInfoList, parsed back
                // into the int that payFailed takes.
                payFailed(Integer.parseInt(errorCode), "product not found");
            }
        });
    }

    private void createOrder(final ProductDetails productDetails, double amount, String currency, final String extraInfo) {
        // The game order records the price, the currency and the caller's extraInfo, and type
        // "google" marks it as a Play order.
        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("productId", productDetails.getProductId());
        reqParams.put("amount", amount);
        reqParams.put("currency", currency);
        reqParams.put("type", "google");
        reqParams.put("extra", extraInfo);
        reqParams.put("clientIp", WarriorPayment.getInstance().getLocalIpAddress());
        reqParams.put("country", WarriorUtil.GetCountryCode());
        WarriorGameServerPurchase.getInstance().createOrder(reqParams, new WarriorGameServerPurchaseCreateOrderCallback() {
            @Override
            public void onSuccess(final String serialId, double v, String channel) {
                // The extra info is stored under the serial id before the flow starts, so
                // WarriorPayment already holds it when Play reports the purchase.
                WarriorPayment.getInstance().saveOrderExtra(serialId, extraInfo);
                // Play's flow is always launched on the UI thread, whatever thread this server
                // callback runs on.
                m_Activity.runOnUiThread(() -> launchBillingFlow(productDetails, serialId));
            }

            @Override
            public void onFailed(String errorCode) {
                payFailed(Integer.parseInt(errorCode), "create order failed");
            }
        });
    }

    private void launchBillingFlow(ProductDetails productDetails, String serialId) {
        BillingFlowParams flowParams = BillingFlowParams.newBuilder()
                .setProductDetailsParamsList(Collections.singletonList(
                        BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(productDetails).build()))
                .setObfuscatedProfileId(serialId)
                .build();
        BillingResult result = WarriorPayment.getInstance().getBillingClient().launchBillingFlow(m_Activity, flowParams);
        // Only the launch itself is checked here; the result of a launched flow arrives later in
        // onPurchasesUpdated.
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            payFailed(result.getResponseCode(), result.getDebugMessage());
        }
    }

    /**
     * Handles Play's answer for the purchase in flight. The callback is copied first because every
     * path clears the field before reporting.
     */
    private void onPurchasesUpdated(BillingResult result, List<Purchase> purchases) {
        final WarriorPayBridgeCallback callback = m_PayCallback;
        if (callback == null) {
            return;
        }
        // A cancel is its own outcome rather than a failure: nothing is logged and no analytics
        // event is sent.
        if (result.getResponseCode() == BillingClient.BillingResponseCode.USER_CANCELED) {
            m_PayCallback = null;
            callback.onCancel();
            return;
        }
        if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
            payFailed(result.getResponseCode(), result.getDebugMessage());
            return;
        }
        // Only the first purchase is handled, since each flow buys the single product given to
        // pay.
        Purchase purchase = purchases.get(0);
        // A pending payment ends the purchase here, with no delivery and no state-2 event.
        if (purchase.getPurchaseState() == Purchase.PurchaseState.PENDING) {
            m_PayCallback = null;
            callback.onQueryOrder();
            return;
        }
        // State 2 is recorded once Play reports the purchase paid, before WarriorPayment verifies
        // it.
        event2WarriorAnalytics(2);
        WarriorPayment.getInstance().deliverPurchase(purchase, new WarriorCostOrderCallback() {
            @Override
            public void onSuccess(String orderId) {
                // State 4 is logged before the caller hears of success.
                event2WarriorAnalytics(4);
                m_PayCallback = null;
                callback.onSuccess(orderId);
            }

            @Override
            public void onFailed(String errorCode) {
                payFailed(Integer.parseInt(errorCode), "verify or consume failed");
            }
        });
    }

    /**
     * Every failure path ends here. The field is cleared before the caller runs, so a new pay
     * started from onFailed keeps its own callback.
     */
    private void payFailed(int errorCode, String description) {
        Log.e(TAG, "pay failed: " + errorCode + " " + description);
        WarriorPayBridgeCallback callback = m_PayCallback;
        m_PayCallback = null;
        callback.onFailed(errorCode, description);
    }

    /** State 1 means the order is started, 2 paid and 4 delivered, as for the web payment. */
    private void event2WarriorAnalytics(int state) {
        Map<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("product_id", m_ProductId);
        eventInfo.put("price", m_Amount);
        eventInfo.put("state", state);
        eventInfo.put("group_tag", WarriorGameInfo.getInstance().getUserTag());
        eventInfo.put("pos", m_PurchasePos);
        WarriorAnalytics.getInstance().event("purchase", eventInfo);
    }
}
