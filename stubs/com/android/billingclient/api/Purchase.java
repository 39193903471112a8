package com.android.billingclient.api;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Collections;
import java.util.List;

/**
 * Stand-in for Play Billing's Purchase (Play's billing service, not rebuilt here): reads a purchase's
 * JSON, where purchaseState 0 is purchased and 4 pending.
 */
public class Purchase {
    public static final class PurchaseState {
        public static final int UNSPECIFIED_STATE = 0;
        public static final int PURCHASED = 1;
        public static final int PENDING = 2;
    }

    private final String m_OriginalJson;
    private final String m_Signature;
    private final JSONObject m_Json;

    public Purchase(String originalJson, String signature) throws JSONException {
        m_OriginalJson = originalJson;
        m_Signature = signature;
        m_Json = new JSONObject(originalJson);
    }

    public String getOriginalJson() {
        return m_OriginalJson;
    }

    public String getSignature() {
        return m_Signature;
    }

    public String getOrderId() {
        return m_Json.optString("orderId");
    }

    public String getPurchaseToken() {
        return m_Json.optString("purchaseToken");
    }

    public List<String> getProducts() {
        return Collections.singletonList(m_Json.optString("productId"));
    }

    public int getPurchaseState() {
        // A missing or unknown purchaseState gives UNSPECIFIED_STATE here, while Play Billing
        // reads every state but 4 as PURCHASED.
        switch (m_Json.optInt("purchaseState", 1)) {
            case 0: return PurchaseState.PURCHASED;
            case 4: return PurchaseState.PENDING;
            default: return PurchaseState.UNSPECIFIED_STATE;
        }
    }

    public AccountIdentifiers getAccountIdentifiers() {
        return new AccountIdentifiers(m_Json.optString("obfuscatedProfileId"));
    }
}
