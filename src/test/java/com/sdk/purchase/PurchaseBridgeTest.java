/*
 * Tests PurchaseBridge over Play Billing's BillingClient: product lookup, payment outcomes, and
 * the listing and consuming of unconsumed orders. Products are registered with a price in micros
 * and a currency, and the state of the next purchase is chosen before pay. Replies arrive under
 * WarriorPurchaseBridge: 11 or 12 for product details, 13 to 16 for pay, 17 for the order list,
 * and 19 or 20 for consume. Every test runs after the login done in setup.
 */
package com.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.alibaba.fastjson.JSONArray;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.Purchase;
import com.sdk.game.AccountBridge;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import testsupport.Sdk;

@RunWith(RobolectricTestRunner.class)
public class PurchaseBridgeTest {
    private static final String BRIDGE = "WarriorPurchaseBridge";

    @Before
    public void startAndLogIn() {
        Sdk.start();
        AccountBridge.login();
        Sdk.await("WarriorAccountBridge", 1);
    }

    /**
     * Builds the pay JSON by concatenation, so productId and extra must not contain quotes or
     * backslashes; extra comes back as the order's extra field.
     */
    private static String payParams(String productId, String extra) {
        return "{\"productId\":\"" + productId + "\",\"amount\":1.99,\"currency\":\"USD\",\"pos\":\"shop\",\"extraInfo\":\"" + extra + "\"}";
    }

    @Test
    public void getSkuDetailsGivesPricesOfKnownProductsOrFails() {
        // Prices are in micros: 4990000 is shown as "$4.99" and "4.99", and 5000000 as "5", so
        // trailing zeros are dropped.
        BillingClient.register("gem_small", 4990000, "USD");
        BillingClient.register("gem_big", 5000000, "USD");
        // An unknown id is skipped rather than failing the call, and the known ones keep their
        // request order.
        PurchaseBridge.getSkuDetails("[\"gem_small\",\"gem_unknown\",\"gem_big\"]");
        JSONArray details = Sdk.await(BRIDGE, 11).getJSONArray("skuDetails");
        assertEquals(2, details.size());
        assertEquals("gem_small", details.getJSONObject(0).getString("productId"));
        assertEquals("$4.99", details.getJSONObject(0).getString("priceWithCurrency"));
        assertEquals("4.99", details.getJSONObject(0).getString("price"));
        assertEquals("5", details.getJSONObject(1).getString("price"));

        // Only when no id is known does the reply become 12, with ITEM_UNAVAILABLE written as a
        // string.
        PurchaseBridge.getSkuDetails("[\"gem_unknown\"]");
        assertEquals(String.valueOf(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE), Sdk.await(BRIDGE, 12).getString("code"));
    }

    @Test
    public void payReportsPaidPendingCancelledOrFailed() {
        BillingClient.register("pack_paid", 1990000, "USD");
        BillingClient.register("pack_wait", 1990000, "USD");
        BillingClient.register("pack_cancel", 1990000, "USD");
        // The chosen state applies to the next pay; PURCHASED answers with 13 and PENDING with 15.
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PURCHASED);
        PurchaseBridge.pay(payParams("pack_paid", "p1"));
        assertEquals("pack_paid", Sdk.await(BRIDGE, 13).getString("productId"));

        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        PurchaseBridge.pay(payParams("pack_wait", "p2"));
        Sdk.await(BRIDGE, 15);

        PurchaseBridge.pay(payParams("pack_cancel", "p3"));
        Sdk.await(BRIDGE, 16);

        // A product Play does not sell fails before any order is made.
        PurchaseBridge.pay(payParams("pack_unknown", "p4"));
        // Here code is an int, unlike the string code in the product-details failure, and the
        // reason is fixed text.
        JSONObject failed = Sdk.await(BRIDGE, 14);
        assertEquals(BillingClient.BillingResponseCode.ITEM_UNAVAILABLE, failed.getIntValue("code"));
        assertEquals("product not found", failed.getString("reason"));
    }

    /**
     * Sends a fresh list request, then returns the order for productId from message 17, or null
     * when none matches.
     */
    private static JSONObject unconsumedOrder(String productId) {
        PurchaseBridge.getUnconsumeOrderList();
        JSONArray orders = Sdk.await(BRIDGE, 17).getJSONArray("orderList");
        for (int i = 0; i < orders.size(); i++) {
            if (productId.equals(orders.getJSONObject(i).getString("productId"))) return orders.getJSONObject(i);
        }
        return null;
    }

    @Test
    public void pendingPurchaseIsListedOnceAndDeliveredOnlyOnce() {
        BillingClient.register("pack_late", 990000, "USD");
        BillingClient.setNextPurchaseState(Purchase.PurchaseState.PENDING);
        PurchaseBridge.pay(payParams("pack_late", "chest:7"));
        Sdk.await(BRIDGE, 15);
        // A purchase that is still pending is not listed as unconsumed.
        assertNull(unconsumedOrder("pack_late"));

        // Once completed, the order is listed with the extra given to pay and a Play order id
        // starting with GPA.
        BillingClient.completePendingPurchases();
        JSONObject order = unconsumedOrder("pack_late");
        assertEquals("chest:7", order.getString("extra"));
        assertTrue(order.getString("orderId").startsWith("GPA."));

        // Consuming answers with 19, echoing product and extra, and takes the order off the list.
        PurchaseBridge.consumeOrder("pack_late", order.getString("orderId"), order.getString("extra"));
        JSONObject consumed = Sdk.await(BRIDGE, 19);
        assertEquals("pack_late", consumed.getString("productId"));
        assertEquals("chest:7", consumed.getString("extra"));
        assertNull(unconsumedOrder("pack_late"));

        // A second consume of the same order answers with 20 and ITEM_NOT_OWNED as a string, so
        // the goods are delivered only once.
        PurchaseBridge.consumeOrder("pack_late", order.getString("orderId"), "chest:7");
        assertEquals(String.valueOf(BillingClient.BillingResponseCode.ITEM_NOT_OWNED), Sdk.await(BRIDGE, 20).getString("error"));
    }
}
