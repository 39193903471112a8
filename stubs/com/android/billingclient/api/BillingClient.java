package com.android.billingclient.api;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONObject;

import java.text.NumberFormat;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Set;

/**
 * Stand-in for Google Play Billing's BillingClient (Play's billing service, not rebuilt here).
 * It knows only the products registered with register(), answers every purchase flow as cancelled
 * unless a test set the next purchase paid or pending, and keeps its purchases and consumed tokens
 * in memory.
 */
public class BillingClient {
    public static final class BillingResponseCode {
        public static final int SERVICE_DISCONNECTED = -1;
        public static final int OK = 0;
        public static final int USER_CANCELED = 1;
        public static final int ITEM_UNAVAILABLE = 4;
        public static final int ITEM_ALREADY_OWNED = 7;
        public static final int ITEM_NOT_OWNED = 8;
    }

    public static final class ProductType {
        public static final String INAPP = "inapp";
    }

    private static final Map<String, ProductDetails> s_Products = new HashMap<>();
    private static final List<Purchase> s_Purchases = new ArrayList<>();
    private static final Set<String> s_Consumed = new HashSet<>();
    private static int s_NextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
    private static int s_OrderSeq = 0;

    /** Test/example hook: makes a one-time product known, priced in micros of that currency. */
    public static synchronized void register(String productId, long priceMicros, String currencyCode) {
        NumberFormat format = NumberFormat.getCurrencyInstance(Locale.US);
        format.setCurrency(Currency.getInstance(currencyCode));
        String formatted = format.format(priceMicros / 1000000.0);
        s_Products.put(productId, new ProductDetails(productId, formatted, priceMicros));
    }

    /** Test hook: the next purchase flow ends PURCHASED or PENDING (once) instead of cancelled. */
    public static synchronized void setNextPurchaseState(int purchaseState) {
        s_NextPurchaseState = purchaseState;
    }

    /** Test hook: the payment of every pending purchase went through (no listener is told). */
    public static synchronized void completePendingPurchases() {
        for (int i = 0; i < s_Purchases.size(); i++) {
            Purchase p = s_Purchases.get(i);
            if (p.getPurchaseState() == Purchase.PurchaseState.PENDING) {
                s_Purchases.set(i, makePurchase(p.getOrderId(), p.getProducts().get(0), p.getPurchaseToken(),
                        p.getAccountIdentifiers().getObfuscatedProfileId(), 0));
            }
        }
    }

    private static Purchase makePurchase(String orderId, String productId, String token, String profileId, int jsonState) {
        try {
            JSONObject json = new JSONObject();
            json.put("orderId", orderId);
            json.put("productId", productId);
            json.put("purchaseTime", System.currentTimeMillis());
            json.put("purchaseState", jsonState);
            json.put("purchaseToken", token);
            json.put("obfuscatedProfileId", profileId);
            json.put("quantity", 1);
            String text = json.toString();
            // The signature is the hex hash of the JSON, not an RSA signature from Play as real
            // purchases carry.
            return new Purchase(text, Integer.toHexString(text.hashCode()));
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
    }

    private final PurchasesUpdatedListener m_Listener;
    private boolean m_Connected = false;

    private BillingClient(PurchasesUpdatedListener listener) {
        m_Listener = listener;
    }

    public static Builder newBuilder(Context context) {
        return new Builder();
    }

    public static final class Builder {
        private PurchasesUpdatedListener m_Listener;

        public Builder setListener(PurchasesUpdatedListener listener) {
            m_Listener = listener;
            return this;
        }

        /**
         * Ignored here; Play's build() throws when pending purchases were not enabled.
         */
        public Builder enablePendingPurchases() {
            return this;
        }

        /**
         * Accepts a null listener; Play's build() throws without one.
         */
        public BillingClient build() {
            return new BillingClient(m_Listener);
        }
    }

    /**
     * Connected at once, with OK on the caller's thread; Play binds to its service asynchronously,
     * and that can fail.
     */
    public void startConnection(BillingClientStateListener listener) {
        m_Connected = true;
        listener.onBillingSetupFinished(new BillingResult(BillingResponseCode.OK, ""));
    }

    private BillingResult check() {
        return m_Connected ? new BillingResult(BillingResponseCode.OK, "")
                : new BillingResult(BillingResponseCode.SERVICE_DISCONNECTED, "not connected");
    }

    /**
     * Answers synchronously on the caller's thread, and only for products given to register().
     */
    public void queryProductDetailsAsync(QueryProductDetailsParams params, ProductDetailsResponseListener listener) {
        List<ProductDetails> found = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (QueryProductDetailsParams.Product product : params.m_Products) {
                if (s_Products.containsKey(product.m_ProductId)) found.add(s_Products.get(product.m_ProductId));
            }
        }
        listener.onProductDetailsResponse(check(), found);
    }

    /** The result reaches the PurchasesUpdatedListener afterwards, on the main thread. */
    public BillingResult launchBillingFlow(Activity activity, BillingFlowParams params) {
        BillingResult ready = check();
        if (ready.getResponseCode() != BillingResponseCode.OK) return ready;
        String productId = params.m_ProductDetails.getProductId();
        BillingResult result;
        List<Purchase> purchases = null;
        synchronized (BillingClient.class) {
            boolean owned = false;
            for (Purchase p : s_Purchases) {
                owned |= p.getProducts().contains(productId) && !s_Consumed.contains(p.getPurchaseToken());
            }
            if (owned) {
                result = new BillingResult(BillingResponseCode.ITEM_ALREADY_OWNED, "item already owned");
            } else if (s_NextPurchaseState == Purchase.PurchaseState.UNSPECIFIED_STATE) {
                result = new BillingResult(BillingResponseCode.USER_CANCELED, "user canceled");
            } else {
                s_OrderSeq++;
                Purchase purchase = makePurchase(String.format(Locale.US, "GPA.3300-%04d-%04d", s_OrderSeq, productId.hashCode() & 0x1fff),
                        productId, java.util.UUID.randomUUID().toString(), params.m_ObfuscatedProfileId,
                        s_NextPurchaseState == Purchase.PurchaseState.PENDING ? 4 : 0);
                s_Purchases.add(purchase);
                s_NextPurchaseState = Purchase.PurchaseState.UNSPECIFIED_STATE;
                result = new BillingResult(BillingResponseCode.OK, "");
                purchases = new ArrayList<>();
                purchases.add(purchase);
            }
        }
        final BillingResult update = result;
        final List<Purchase> updated = purchases;
        new Handler(Looper.getMainLooper()).post(() -> m_Listener.onPurchasesUpdated(update, updated));
        return ready;
    }

    public void consumeAsync(ConsumeParams params, ConsumeResponseListener listener) {
        BillingResult result = check();
        synchronized (BillingClient.class) {
            boolean owned = false;
            for (Purchase p : s_Purchases) {
                owned |= p.getPurchaseToken().equals(params.m_PurchaseToken)
                        && p.getPurchaseState() == Purchase.PurchaseState.PURCHASED;
            }
            if (result.getResponseCode() == BillingResponseCode.OK && (!owned || !s_Consumed.add(params.m_PurchaseToken))) {
                result = new BillingResult(BillingResponseCode.ITEM_NOT_OWNED, "item not owned");
            }
        }
        listener.onConsumeResponse(result, params.m_PurchaseToken);
    }

    /** The owned purchases (paid or pending) not consumed yet. */
    public void queryPurchasesAsync(QueryPurchasesParams params, PurchasesResponseListener listener) {
        List<Purchase> owned = new ArrayList<>();
        synchronized (BillingClient.class) {
            for (Purchase p : s_Purchases) {
                if (!s_Consumed.contains(p.getPurchaseToken())) owned.add(p);
            }
        }
        listener.onQueryPurchasesResponse(check(), owned);
    }
}
