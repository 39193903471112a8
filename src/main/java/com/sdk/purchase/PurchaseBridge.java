/*
 * Connects the Unity store screens to the SDK payment layer. initSDK sets up the payment
 * singletons with Google as the single channel. The other methods then query product prices, start
 * purchases, and list and consume outstanding orders, each reporting back through JSON messages
 * sent to the GameObject named by ClassName. Inputs from Unity arrive as JSON text and are parsed
 * with fastjson into a list or map before the SDK call. There are two purchase paths, pay and
 * enjoyPay, and both report with the same PaySuccess and PayFailed types, so the message alone
 * does not say which path ran.
 */
package com.sdk.purchase;

import android.app.Activity;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.android.billingclient.api.ProductDetails;
import com.sdk.common.NativeMsgDefine;
import com.unity3d.player.UnityPlayer;
import com.talviria.paychannel.WarriorPayGetProductListCallback;
import com.talviria.payment.WarriorCostOrderCallback;
import com.talviria.payment.WarriorPayment;
import com.talviria.payment.WarriorPaymentChannelEnum;
import com.talviria.payment.WarriorReplenishOrderCallback;
import com.talviria.purchase.bridge.WarriorEnjoyPay;
import com.talviria.purchase.bridge.WarriorEnjoyPayBridgeCallback;
import com.talviria.purchase.bridge.WarriorEnjoyPayParams;
import com.talviria.purchase.bridge.WarriorPayBridge;
import com.talviria.purchase.bridge.WarriorPayBridgeCallback;

import java.text.DecimalFormat;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

public class PurchaseBridge {
    private static final String TAG = "WrePurchaseBridge";

    private static final String ClassName = "WarriorPurchaseBridge";
    private static Activity m_BindAct = null;

    /**
     * Builds a channel list with Google as its only entry, then initializes the payment,
     * pay-bridge and enjoy-pay singletons, all with the same Activity.
     */
    public static void initSDK(Activity activity) {
        m_BindAct = activity;
        List<WarriorPaymentChannelEnum> channelList = new ArrayList<>();
        channelList.add(WarriorPaymentChannelEnum.Google);
        WarriorPayment.getInstance().init(channelList, false);
        WarriorPayBridge.getInstance().init(activity);
        WarriorEnjoyPay.getInstance().init(activity);
    }

    public static void getSkuDetails(String skuDetails) {
        // skuDetails must be a JSON array of product id strings. fastjson returns a JSONArray for
        // it, which is a List; a JSON object or a plain value makes this cast throw
        // ClassCastException.
        List<String> productIdList = (List<String>) JSON.parse(skuDetails);

        WarriorPayBridge.getInstance().pullProductInfoList(productIdList, new WarriorPayGetProductListCallback() {
            @Override
            public void onSuccess(List<ProductDetails> productDetailsList) {
                List<JSONObject> jsonObjectList = new ArrayList<>();

                // The pattern 0.## prints at most two decimals and drops trailing zeros.
                DecimalFormat formatter = new DecimalFormat("0.##");

                for (int i = 0; i < productDetailsList.size(); i++) {
                    ProductDetails productDetails = productDetailsList.get(i);
                    // Reads the one-time purchase offer, so the requested ids are expected to be
                    // one-time products.
                    String priceWithCurrency = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                    long priceLong = productDetails.getOneTimePurchaseOfferDetails().getPriceAmountMicros();
                    // Micros are divided by one million in float: 4990000 gives 4.99 and prints
                    // "4.99", and 5000000 prints "5". A float holds about seven significant
                    // digits, so amounts of a million or more lose cent precision.
                    String price = formatter.format((float) priceLong / 1000000);
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("productId", productDetails.getProductId());
                    // priceWithCurrency is the store's formatted string with its currency symbol,
                    // while price is the bare number as text.
                    jsonObject.put("priceWithCurrency", priceWithCurrency);
                    jsonObject.put("price", price);
                    jsonObjectList.add(jsonObject);
                }

                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.GetSkuDetailsSuccess);
                // The per-product objects are nested as a JSON array under skuDetails.
                jsonObject.put("skuDetails", jsonObjectList);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(String errorCode) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.GetSkuDetailsFailed);
                jsonObject.put("code", errorCode);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }

    /**
     * payParams must be a JSON object. productId, currency, pos and extraInfo must be strings or
     * absent. amount must be present and numeric, otherwise the cast or doubleValue throws before
     * any SDK call.
     */
    public static void pay(String payParams) {
        Map<String, Object> mpPayParams = (Map<String, Object>) JSON.parse(payParams);
        String productId = (String) mpPayParams.get("productId");
        double amount = ((Number) mpPayParams.get("amount")).doubleValue();
        String currency = (String) mpPayParams.get("currency");
        String pos = (String) mpPayParams.get("pos");
        String extraInfo = (String) mpPayParams.get("extraInfo");
        WarriorPayBridge.getInstance().pay(productId, amount, currency, pos, extraInfo, new WarriorPayBridgeCallback() {
            @Override
            public void onSuccess(String orderId) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.PaySuccess);
                // productId is the one from the request, captured by the callback, and payTotal is
                // always the string "1".
                jsonObject.put("productId", productId);
                jsonObject.put("payTotal", "1");

                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(int errorCode, String description) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.PayFailed);
                jsonObject.put("code", errorCode);
                jsonObject.put("reason", description);

                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onQueryOrder() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.PayOnQueryOrder);

                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onCancel() {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.PayCancel);
                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }

    /**
     * Each order is a map of strings, and the whole list goes under orderList as an array of JSON
     * objects.
     */
    public static void getUnconsumeOrderList() {
        WarriorPayment.getInstance().getUnconsumeOrderList(new WarriorReplenishOrderCallback() {
            @Override
            public void onSuccess(List<Map<String, String>> orders) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.GetUnconsumeOrderSuccess);
                jsonObject.put("orderList", orders);

                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(String errorCode) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.GetUnconsumeOrderFailed);
                // This failure message uses the key errorCode, not the key code used by the other
                // failure messages.
                jsonObject.put("errorCode", errorCode);

                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }

    /**
     * The argument order differs: the SDK call takes orderId before productId, while this method
     * takes productId first.
     */
    public static void consumeOrder(String productId, String orderId, String extraInfo) {
        WarriorPayment.getInstance().replenishOrder(orderId, productId, extraInfo, new WarriorCostOrderCallback() {
            @Override
            public void onSuccess(String extra) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.ConsumeOrderSuccess);
                jsonObject.put("productId", productId);
                // Success echoes the requested productId together with the extra string the SDK
                // returns.
                jsonObject.put("extra", extra);

                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(String error) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.ConsumeOrderFailed);
                // Failure uses the key error and carries no productId, so the caller has to track
                // which order failed.
                jsonObject.put("error", error);

                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }

    /**
     * amount and dollar must both be present and numeric. The other keys must be strings or
     * absent, and absent ones stay null in the params object.
     */
    public static void enjoyPay(String payParams) {
        Map<String, Object> mpPayParams = (Map<String, Object>) JSON.parse(payParams);
        WarriorEnjoyPayParams enjoyPayParams = new WarriorEnjoyPayParams();
        enjoyPayParams.productName = (String) mpPayParams.get("productName");
        enjoyPayParams.productId = (String) mpPayParams.get("productId");
        enjoyPayParams.productDesc = (String) mpPayParams.get("productDesc");
        enjoyPayParams.amount = ((Number) mpPayParams.get("amount")).doubleValue();
        enjoyPayParams.dollar = ((Number) mpPayParams.get("dollar")).doubleValue();
        enjoyPayParams.country = (String) mpPayParams.get("country");
        enjoyPayParams.currency = (String) mpPayParams.get("currency");
        enjoyPayParams.pos = (String) mpPayParams.get("pos");
        enjoyPayParams.extraInfo = (String) mpPayParams.get("extraInfo");
        enjoyPayParams.commonAttr = (String) mpPayParams.get("commonAttr");

        // Only success and failure are relayed on this path; there is no cancel or query-order
        // message.
        WarriorEnjoyPay.getInstance().pay(enjoyPayParams, new WarriorEnjoyPayBridgeCallback() {
            @Override
            public void onSuccess(String productId, String orderId) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.PaySuccess);
                // Unlike pay, the productId here is the one the SDK returns, with the same fixed
                // payTotal of "1".
                jsonObject.put("productId", productId);
                jsonObject.put("payTotal", "1");

                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }

            @Override
            public void onFailed(int errorCode, String description) {
                JSONObject jsonObject = new JSONObject();
                jsonObject.put("msgType", NativeMsgDefine.PayFailed);
                jsonObject.put("code", errorCode);
                jsonObject.put("reason", description);

                UnityPlayer.UnitySendMessage(ClassName, "OnMsgResponse", jsonObject.toJSONString());
            }
        });
    }
}
