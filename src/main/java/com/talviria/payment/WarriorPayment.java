/*
 * Drives Google Play billing for the game. init builds and connects one BillingClient when the
 * Google channel is listed, and purchase updates go to whichever listener setPurchaseListener last
 * set. deliverPurchase chains three asynchronous steps (server verifyOrder, Play consumeAsync,
 * server costOrder) and stops at the first failure; only full success removes the order's saved
 * extra. getUnconsumeOrderList and replenishOrder both query owned in-app purchases to find paid
 * ones. Every billing method needs init to have built the client first.
 */
package com.talviria.payment;

import android.content.Context;
import android.content.SharedPreferences;
import android.util.Log;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.ConsumeParams;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.PurchasesResponseListener;
import com.android.billingclient.api.PurchasesUpdatedListener;
import com.android.billingclient.api.QueryPurchasesParams;
import com.talviria.core.WarriorGame;
import com.talviria.gameServer.purchase.WarriorGameServerPurchase;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseCostOrderCallback;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseVerifyOrderCallback;

import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.net.SocketException;
import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Holds the Play billing connection and turns paid store purchases into delivered game orders:
 * verify the receipt with the game server, consume it in Play, then consume the game order. A
 * paid purchase that was never consumed (pending at pay time, or interrupted) is listed by
 * getUnconsumeOrderList and finished by replenishOrder. The game order id travels in the
 * purchase as its obfuscated profile id; the order's extra info is kept here until delivery.
 */
public class WarriorPayment {
    private static final String TAG = "WarriorPayment";
    /**
     * Name of the private preferences file that maps each game order id (serialId) to the order's
     * extra text.
     */
    private static final String PREFS = "warrior_payment_order_extra";
    private static WarriorPayment m_Inst = null;

    /**
     * Stored by init even when Google is not in the list.
     */
    private boolean m_Sandbox = false;
    /**
     * Stays null unless init ran with the Google channel; it must be set before queryPurchases or
     * deliverPurchase run.
     */
    private BillingClient m_BillingClient = null;
    /**
     * Kept apart from the client so the receiver can change after the client is built; updates
     * that arrive while it is null are dropped.
     */
    private PurchasesUpdatedListener m_PurchaseListener = null;

    public static WarriorPayment getInstance() {
        if (m_Inst == null) {
            m_Inst = new WarriorPayment();
        }
        return m_Inst;
    }

    public void init(List<WarriorPaymentChannelEnum> channelList, boolean sandbox) {
        m_Sandbox = sandbox;
        // Without Google, no client is built and no connection starts.
        if (!channelList.contains(WarriorPaymentChannelEnum.Google)) {
            return;
        }
        m_BillingClient = BillingClient.newBuilder(WarriorGame.getInstance().getActivity())
                .setListener((result, purchases) -> {
                    if (m_PurchaseListener != null) m_PurchaseListener.onPurchasesUpdated(result, purchases);
                })
                .enablePendingPurchases()
                .build();
        // Connecting is asynchronous; setup results and disconnects are only logged, and nothing
        // here reconnects.
        m_BillingClient.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult billingResult) {
                Log.d(TAG, "billing setup: " + billingResult.getResponseCode());
            }

            @Override
            public void onBillingServiceDisconnected() {
                Log.e(TAG, "billing disconnected");
            }
        });
    }

    public boolean isSandbox() {
        return m_Sandbox;
    }

    public BillingClient getBillingClient() {
        return m_BillingClient;
    }

    /** Receives the results of the purchase flows. */
    public void setPurchaseListener(PurchasesUpdatedListener listener) {
        m_PurchaseListener = listener;
    }

    private SharedPreferences orderExtras() {
        // Looked up from the game activity on every call rather than cached.
        return WarriorGame.getInstance().getActivity().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    /** Keeps the extra info of a game order until the order is delivered. */
    public void saveOrderExtra(String serialId, String extra) {
        // A second save for the same serialId replaces the first.
        orderExtras().edit().putString(serialId, extra).apply();
    }

    public void getUnconsumeOrderList(final WarriorReplenishOrderCallback callback) {
        queryPurchases((result, purchases) -> {
            // Any billing code other than OK goes back as its number in text.
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onFailed(String.valueOf(result.getResponseCode()));
                return;
            }
            List<Map<String, String>> orders = new ArrayList<>();
            for (Purchase purchase : purchases) {
                // Pending purchases are skipped, so only paid ones are listed.
                if (purchase.getPurchaseState() != Purchase.PurchaseState.PURCHASED) continue;
                Map<String, String> order = new HashMap<>();
                order.put("orderId", purchase.getOrderId());
                // Only the first product of each purchase is listed.
                order.put("productId", purchase.getProducts().get(0));
                order.put("extra", orderExtras().getString(purchase.getAccountIdentifiers().getObfuscatedProfileId(), ""));
                orders.add(order);
            }
            callback.onSuccess(orders);
        });
    }

    /** Delivers the unconsumed paid purchase with that store order id and product; gives back extra. */
    public void replenishOrder(final String orderId, final String productId, final String extra, final WarriorCostOrderCallback callback) {
        queryPurchases((result, purchases) -> {
            if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                callback.onFailed(String.valueOf(result.getResponseCode()));
                return;
            }
            for (Purchase purchase : purchases) {
                // Needs the order id, the product and the paid state to match; the first match is
                // delivered and the search stops.
                if (purchase.getOrderId().equals(orderId) && purchase.getProducts().contains(productId)
                        && purchase.getPurchaseState() == Purchase.PurchaseState.PURCHASED) {
                    deliverPurchase(purchase, new WarriorCostOrderCallback() {
                        @Override
                        public void onSuccess(String gameOrderId) {
                            // Returns the caller's extra, not the game order id from costOrder.
                            callback.onSuccess(extra);
                        }

                        @Override
                        public void onFailed(String errorCode) {
                            callback.onFailed(errorCode);
                        }
                    });
                    return;
                }
            }
            // When no paid purchase matches, the ITEM_NOT_OWNED code is reported.
            callback.onFailed(String.valueOf(BillingClient.BillingResponseCode.ITEM_NOT_OWNED));
        });
    }

    /**
     * Lists in-app purchases that Play still holds for the account; consumed ones no longer
     * appear.
     */
    private void queryPurchases(PurchasesResponseListener listener) {
        m_BillingClient.queryPurchasesAsync(QueryPurchasesParams.newBuilder()
                .setProductType(BillingClient.ProductType.INAPP).build(), listener);
    }

    /**
     * Verifies a paid purchase with the game server, consumes it in Play and consumes the game
     * order; onSuccess gets the game server's order id, onFailed a server or billing code.
     */
    public void deliverPurchase(final Purchase purchase, final WarriorCostOrderCallback callback) {
        // The game order id travels in the purchase; every server call in the chain is keyed by
        // it.
        final String serialId = purchase.getAccountIdentifiers().getObfuscatedProfileId();
        Map<String, Object> verifyParams = new HashMap<>();
        verifyParams.put("serialId", serialId);
        verifyParams.put("type", "google");
        // The server receives Play's raw purchase JSON and its signature to check the receipt.
        verifyParams.put("dataJson", purchase.getOriginalJson());
        verifyParams.put("sign", purchase.getSignature());
        WarriorGameServerPurchase.getInstance().verifyOrder(verifyParams, new WarriorGameServerPurchaseVerifyOrderCallback() {
            @Override
            public void onSuccess() {
                // Consuming only after verification leaves an unverified purchase owned in Play,
                // where getUnconsumeOrderList still lists it.
                ConsumeParams consumeParams = ConsumeParams.newBuilder().setPurchaseToken(purchase.getPurchaseToken()).build();
                m_BillingClient.consumeAsync(consumeParams, (result, token) -> {
                    // A consume failure stops before costOrder, so the purchase stays owned.
                    if (result.getResponseCode() != BillingClient.BillingResponseCode.OK) {
                        callback.onFailed(String.valueOf(result.getResponseCode()));
                        return;
                    }
                    Map<String, Object> costParams = new HashMap<>();
                    costParams.put("serialId", serialId);
                    WarriorGameServerPurchase.getInstance().costOrder(costParams, new WarriorGameServerPurchaseCostOrderCallback() {
                        @Override
                        public void onSuccess(String productId, String gameOrderId) {
                            // Only full delivery removes the saved extra; any earlier failure
                            // keeps it for getUnconsumeOrderList.
                            orderExtras().edit().remove(serialId).apply();
                            callback.onSuccess(gameOrderId);
                        }

                        @Override
                        public void onFailed(String errorCode) {
                            callback.onFailed(errorCode);
                        }
                    });
                });
            }

            @Override
            public void onFailed(String errorCode) {
                callback.onFailed(errorCode);
            }
        });
    }

    /** The first IPv4 address of this device that is not the loopback one; "" when none. */
    public String getLocalIpAddress() {
        try {
            // Interfaces and their addresses are scanned in the order the platform returns them,
            // and the first match wins; a SocketException is logged and yields "".
            for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
                for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
                    if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
                        return address.getHostAddress();
                    }
                }
            }
        } catch (SocketException e) {
            Log.e(TAG, "getLocalIpAddress: " + e.getMessage());
        }
        return "";
    }
}
