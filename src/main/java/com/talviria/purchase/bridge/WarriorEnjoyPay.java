/*
 * Runs one in-game purchase through the enjoy pay channel and reports how it ends. pay() stores
 * the product in singleton fields and asks the game server to create an order. When
 * warrior_server_id is not "0", it then also creates an order on the purchase system. payByChannel
 * hands the product and serial id to the channel, verifyOrder checks the paid order with up to
 * five tries, and verifyOrderFinish consumes it through costOrder before calling the bridge
 * callback. Analytics are sent at each stage with state codes 1 to 4. All per-purchase data sits
 * in shared fields, so init must run first, and a second pay() before the first ends overwrites
 * them.
 */
package com.talviria.purchase.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustEvent;
import com.talviria.adjust.WarriorAdjust;
import com.talviria.common.WarriorGameInfo;
import com.talviria.common.WarriorUtil;
import com.talviria.core.WarriorGame;
import com.talviria.firebaseAnalytics.WarriorFirebaseAnalytics;
import com.talviria.gameServer.login.WarriorGameServerLogin;
import com.talviria.gameServer.purchase.WarriorGameServerPurchase;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseCostOrderCallback;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseCreateOrderCallback;
import com.talviria.gameServer.purchase.WarriorGameServerPurchaseVerifyOrderCallback;
import com.talviria.payment.WarriorPayment;
import com.talviria.purchase.WarriorPurchaseCommonCallback;
import com.talviria.purchase.WarriorPurchaseSystem;
import com.talviria.purchase.paychannel.WarriorEnjoyPayChannel;
import com.talviria.purchase.paychannel.WarriorEnjoyPayPurchaseCallback;
import com.talviria.warriorAnalytics.WarriorAnalytics;
import com.talviria.warriorAnalytics.WarriorThinkingAnalytics;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class WarriorEnjoyPay {
    private static final String TAG = "WarriorEnjoyPay";
    /**
     * Created on the first getInstance call and reused afterwards.
     */
    private static WarriorEnjoyPay m_Inst = null;

    private String m_warrior_server_id;
    /**
     * Counts verify attempts for the current order. It is set to 0 before the first attempt and
     * again after giving up at five.
     */
    private int m_TotalVerifyNum = 0; // 尝试校验的次数
    private String m_CurrentProductId = ""; //产品Id,用于传递给客户端
    private String m_CurrentPayerMaxProductId = ""; // 当前充值的商品ID （用于付费打点以及勇士内部的分析系统）
    private String m_PurchasePos = ""; // 充值的触发点位
    private double m_CurrentProductAmount = 0; //产品价格(单位-美元)
    private double m_CurrentProductRUBPrice = 0; //产品价格(单位-卢布)
    private String m_CurrentGameOrderId = ""; //游戏服创建的订单号 （用于充值发奖）
    private String m_CurrentSerialId = ""; //充值中心 (purchase server) 创建的订单号(用于校验订单和付费打点)
    /**
     * Paid revenue is the USD price times this factor. For example, 9.99 * 0.85 = 8.4915 is
     * reported as revenue.
     */
    private float m_RevenueCoefficient = 0.85f; //充值折算系数

    private WarriorEnjoyPayBridgeCallback m_WarriorPayCallback;
    private boolean m_Inited = false;
    public static WarriorEnjoyPay getInstance() {
        if(m_Inst == null) {
            m_Inst = new WarriorEnjoyPay();
        }

        return m_Inst;
    }
    private Activity m_Activity = null;

    public void init(Activity activity) {
        // A second call only logs in debug mode, and the first activity and server id stay in use.
        if(m_Inited) {
            if (WarriorGame.getInstance().getDebugMode()) {
                Log.d(TAG, "init: 重复初始化");
            }
            return;
        }
        m_Activity = activity;
        WarriorEnjoyPayChannel.getInstance().init(activity);
        // "0" selects the old purchase system in verifyOrder and pay. Any other value selects the
        // new one, and "1" also adds the isNewPurchaseSys flag when the order is consumed.
        m_warrior_server_id = WarriorGame.getInstance().getGameConfig("warrior_server_id");

        m_Inited = true;
    }
    /**
     * 清空临时数据
     */
    private void clearTempData() {
        // Strings become null rather than their initial empty values. m_PurchasePos and
        // m_TotalVerifyNum are left unchanged here.
        m_CurrentGameOrderId = null;
        m_CurrentSerialId = null;
        m_CurrentProductId = null;
        m_CurrentPayerMaxProductId = null;
        m_CurrentProductAmount = 0;
        m_CurrentProductRUBPrice = 0;
        m_WarriorPayCallback = null; //此处注意，充值成功会清空，那么：充值成功，失败都会清空临时数据
    }

    private void event2Adjust() {
        // The USD price picks the events, and more than one can fire. A price of 1.99 sends both
        // "pack" and "gem", while 14.99 sends only "ad_free". Events that WarriorAdjust returns as
        // null are skipped.
        double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
        // The tolerance makes any price strictly between 1.97 and 2.01 count as the pack price
        // despite floating-point error.
        if(Math.abs(m_CurrentProductAmount - 1.99) < 0.02) {
            AdjustEvent adjustEvent = WarriorAdjust.getInstance().getAdjustEvent("pack");
            if(adjustEvent != null) {
                adjustEvent.setRevenue(revenue, "USD");
                Adjust.trackEvent(adjustEvent);
            }
        }
        if(m_CurrentProductAmount <= 9.99) {
            AdjustEvent adjustEvent = WarriorAdjust.getInstance().getAdjustEvent("gem");
            if(adjustEvent != null) {
                adjustEvent.setRevenue(revenue, "USD");
                Adjust.trackEvent(adjustEvent);
            }
        }
        if(m_CurrentProductAmount > 9.99) {
            AdjustEvent adjustEvent = WarriorAdjust.getInstance().getAdjustEvent("ad_free");
            if(adjustEvent != null) {
                adjustEvent.setRevenue(revenue, "USD");
                Adjust.trackEvent(adjustEvent);
            }
        }
    }

    private void eventFirstPurchase() {
        // Sends first_purchase at most once, since the stored record "1" blocks later calls. The
        // record is set before the Adjust lookup, so a missing event still marks the purchase as
        // done.
        if (WarriorGameInfo.getInstance().getFirstPurchaseRecord().equals("1")) {
            return;
        }

        //创建角色48小时不算
        long diffTime = System.currentTimeMillis() / 1000 - WarriorGameInfo.getInstance().getCreateRoleTimeStamp();
        // 60 * 60 * 48 = 172800 seconds. A purchase made later than that after role creation never
        // sends first_purchase.
        if (diffTime > 60 * 60 * 48) {
            return;
        }

        WarriorGameInfo.getInstance().setFirstPurchaseRecord("1");
        double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
        AdjustEvent adjustEvent = WarriorAdjust.getInstance().getAdjustEvent("first_purchase");
        if(adjustEvent != null) {
            adjustEvent.setRevenue(revenue, "USD");
            Adjust.trackEvent(adjustEvent);
        }
    }

    private void event2WarriorAnalytics(int state) {
        // The state codes are 1 when pay starts, 2 when payment succeeds, 3 after verification and
        // 4 after the order is consumed. Both product fields carry params.productId.
        double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
        Map<String, Object> eventInfo = new HashMap<>();
        eventInfo.put("product_id", m_CurrentPayerMaxProductId);
        eventInfo.put("enjoypay_product_id", m_CurrentPayerMaxProductId);
        eventInfo.put("price", revenue);
        eventInfo.put("state", state);
        eventInfo.put("group_tag", WarriorGameInfo.getInstance().getUserTag());
        eventInfo.put("pos", m_PurchasePos);
        eventInfo.put("purchase_website", 4);
        WarriorAnalytics.getInstance().event("purchase", eventInfo);
    }

    // 用户属性
    private void event2TAUserProperty() {
        try {
            double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
            JSONObject summing = new JSONObject();
            // "add" accumulates the revenue into the user's running total, while "setOnce" keeps
            // only the first pay time, formatted in GMT+8. JSON errors are only logged.
            summing.put("total_pay_amount", revenue);
            WarriorThinkingAnalytics.getInstance().setUserProperties("add", summing);

            JSONObject setOnce = new JSONObject();
            setOnce.put("first_pay_time", WarriorUtil.GetDateFormat(System.currentTimeMillis(), "GMT+8:00"));
            WarriorThinkingAnalytics.getInstance().setUserProperties("setOnce", setOnce);
        } catch (JSONException e) {
            Log.e(TAG, e.getMessage());
        }
    }

    // Firebase事件
    private void event2FirebaseTotalAds() {
        double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
        Bundle params = new Bundle();
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        WarriorFirebaseAnalytics.getInstance().event("Total_Ads_Revenue", params);
    }

    // Firebase事件
    private void event2Firebase() {
        // Two events are sent: one with the revenue after the factor and one with the full price.
        // A 4.99 product reports 4.2415 and 4.99.
        double revenue = m_CurrentProductAmount * m_RevenueCoefficient;
        Bundle params = new Bundle();
        params.putDouble("value", revenue);
        params.putString("currency", "USD");
        WarriorFirebaseAnalytics.getInstance().event("internal_app_purchase", params);

        double price = m_CurrentProductAmount;
        Bundle params2 = new Bundle();
        params2.putDouble("value", price);
        params2.putString("currency", "USD");
        WarriorFirebaseAnalytics.getInstance().event("internal_purchase_full_price", params2);
    }

    private void payByChannel(String payType) {
        // The channel pays with the display product name and the purchase-system serial id. On the
        // old system that serial id is never set by pay().
        WarriorEnjoyPayChannel.getInstance().pay(m_CurrentProductId, m_CurrentSerialId, payType, new WarriorEnjoyPayPurchaseCallback() {
            @Override
            public void onSuccess(boolean isUrlBack) {
                // On a URL return the paid events fire here, and verifyOrderFinish skips them.
                // Otherwise they fire only after verification succeeds.
                if(isUrlBack) {
                    paySuccessDot();
                }
                // Restarts the count so each paid order gets its own five verify attempts.
                m_TotalVerifyNum = 0;
                verifyOrder(isUrlBack);
            }

            @Override
            public void onFailed(String errorCode) {
                // errorCode must be a decimal integer string, or parseInt throws before the caller
                // is told.
                m_WarriorPayCallback.onFailed(Integer.parseInt(errorCode), "pay failed");
                // Clearing comes after the report because clearTempData nulls
                // m_WarriorPayCallback.
                clearTempData();
            }
        });
    };

    /**
     * 支付成功打点
     */
    private void paySuccessDot() {
        if (WarriorGame.getInstance().getDebugMode()) {
            Log.e(TAG, "进行支付成功打点");
        }
        event2Adjust();
        eventFirstPurchase();
        event2WarriorAnalytics(2);
        event2TAUserProperty();
        event2FirebaseTotalAds();
        event2Firebase();
    }

    private void verifyOrder(final boolean isUrlBack) {
        // The counter rises before the request, so the fifth failed reply sees 5 and stops.
        // Retries are sent again at once from the failure callback, with no delay.
        m_TotalVerifyNum ++;
        if(WarriorGame.getInstance().getDebugMode()) {
            Log.e(TAG, "开始校验订单");
        }
        if (m_warrior_server_id.equals("0")) { // 老的充值系统
            Map<String, Object> reqParams = new HashMap<>();
            reqParams.put("dataJson", "");
            reqParams.put("sign", "");
            // The old system verifies by the game server's order id, while the new branch uses the
            // purchase-system serial id.
            reqParams.put("serialId", m_CurrentGameOrderId);
            reqParams.put("type", "14");
            WarriorGameServerPurchase.getInstance().verifyOrder(reqParams, new WarriorGameServerPurchaseVerifyOrderCallback() {

                @Override
                public void onSuccess() {
                    verifyOrderFinish(isUrlBack);
                }

                @Override
                public void onFailed(String s) {
                    // Tries 1 to 4 retry, and the fifth failure reports code 201 with the server
                    // message.
                    if (m_TotalVerifyNum >= 5) {
                        m_TotalVerifyNum = 0;
                        m_WarriorPayCallback.onFailed(201, s);
                        clearTempData();
                    } else {
                        verifyOrder(isUrlBack);
                    }
                }
            });
        } else { //新的充值系统
            Map<String, Object> reqParams = new HashMap<>();
            reqParams.put("serialId", m_CurrentSerialId);
            reqParams.put("dataJson", "");
            reqParams.put("sign", "");
            reqParams.put("type", "14");
            WarriorPurchaseSystem.getInstance().verifyOrder(reqParams, new WarriorPurchaseCommonCallback() {
                @Override
                public void onSuccess(String... args) {
                    verifyOrderFinish(isUrlBack);
                }

                @Override
                public void onFailed(int code, String message) {
                    if(m_TotalVerifyNum >= 5) {
                        m_TotalVerifyNum = 0;
                        m_WarriorPayCallback.onFailed(code, message);
                        clearTempData();
                    } else {
                        verifyOrder(isUrlBack);
                    }
                }

                @Override
                public void onThrow(String errorMsg) {
                    // A thrown error reports 6002 at once, without counting toward or starting a
                    // retry.
                    m_WarriorPayCallback.onFailed(6002, errorMsg);
                }
            });
        }

    }

    private void verifyOrderFinish(boolean isUrlBack) {
        // With isUrlBack true, payByChannel already sent the paid events.
        if(!isUrlBack) { //成功回调和用户自己手动访问url地址回来都会调用到此处，此处之判断防止二次触发付费打点
            paySuccessDot();
        }
        event2WarriorAnalytics(3);

        Map<String, Object> reqParams = new HashMap<>();
        reqParams.put("serialId", m_CurrentGameOrderId);
        // Only "1" adds the flag. Other non-"0" server ids consume the order without it.
        if(m_warrior_server_id.equals("1")) {
            reqParams.put("isNewPurchaseSys", 1);
        }
        WarriorGameServerPurchase.getInstance().costOrder(reqParams, new WarriorGameServerPurchaseCostOrderCallback() {
            @Override
            public void onSuccess(String productId, String serverOrderId) {
                event2WarriorAnalytics(4);
                // The caller gets the display product name stored in pay(), not the productId from
                // the server, together with the server's order id.
                m_WarriorPayCallback.onSuccess(m_CurrentProductId, serverOrderId);
                clearTempData();
            }

            @Override
            public void onFailed(String errorCode) {
                // This also requires a numeric error code string, like the other game server
                // failures.
                m_WarriorPayCallback.onFailed(Integer.parseInt(errorCode), "消耗订单失败");
                clearTempData();
            }
        });
    };

    public void pay(WarriorEnjoyPayParams params, WarriorEnjoyPayBridgeCallback warriorPayCallback) {
        if(!m_Inited) {
            // This uses the passed callback directly because m_WarriorPayCallback is not set yet.
            // No state is stored.
            warriorPayCallback.onFailed(1001, "Not init");
            return;
        }
        m_PurchasePos = params.pos;
        // productName drives the channel payment and the success report, while productId feeds
        // analytics and order creation.
        m_CurrentProductId = params.productName;
        m_CurrentPayerMaxProductId = params.productId;
        m_CurrentProductAmount = params.dollar;
        m_CurrentProductRUBPrice = params.amount;
        m_WarriorPayCallback = warriorPayCallback;

        // State 1 is sent before any order exists, so it is recorded even if order creation fails.
        event2WarriorAnalytics(1);
        Map<String,Object> reqParams = new HashMap<>();
        reqParams.put("productId", params.productId);
        reqParams.put("amount", params.amount);
        reqParams.put("currency", params.currency);
        reqParams.put("type", "14");
        reqParams.put("extra", params.extraInfo);
        reqParams.put("clientIp", WarriorPayment.getInstance().getLocalIpAddress());
        reqParams.put("subject", params.productName);
        reqParams.put("body", params.productDesc);
        reqParams.put("country", params.country);
        WarriorGameServerPurchase.getInstance().createOrder(reqParams, new WarriorGameServerPurchaseCreateOrderCallback() {
            @Override
            public void onSuccess(String serialId, double v, String channel) {
                // This game server order id is what costOrder consumes and what the old system
                // verifies.
                m_CurrentGameOrderId = serialId;
                if (m_warrior_server_id.equals("0")) { // 老的充值系统
                    // The old system pays with the channel chosen by the game server and skips the
                    // purchase-system order.
                    payByChannel(channel);
                    return;
                } else {
                    // Sends the USD price, user tag and attribution ids with the order for
                    // purchase-system payment events.
                    com.alibaba.fastjson.JSONObject jsonObject = new com.alibaba.fastjson.JSONObject();
                    jsonObject.put("price", m_CurrentProductAmount); // 单位-美金
                    jsonObject.put("currency", "USD"); // 单位-美金
                    jsonObject.put("group_tag", WarriorGameInfo.getInstance().getUserTag());
                    jsonObject.put("discountId", WarriorThinkingAnalytics.getInstance().getDiscountId());
                    jsonObject.put("adid", WarriorAdjust.getInstance().getAdid());
                    jsonObject.put("gps_adid", WarriorThinkingAnalytics.getInstance().getGAID());
                    jsonObject.put("pos", m_PurchasePos);
                    Map<String,Object> reqParams = new HashMap<>();
                    reqParams.put("userId", WarriorGameServerLogin.getInstance().getUserId());
                    reqParams.put("rechargeId", m_CurrentGameOrderId);
                    reqParams.put("productId", params.productId);
                    reqParams.put("payerMaxProductId", params.productId);
                    // The purchase system receives the amount as a string, while the game server
                    // request above receives the raw double.
                    reqParams.put("amount", String.valueOf(params.amount));
                    reqParams.put("rechargeInfo", params.extraInfo);
                    reqParams.put("type", "14");
                    reqParams.put("currency", params.currency);
                    // Sandbox mode marks the order with "1", and live payments with "0".
                    reqParams.put("debugMode", WarriorPayment.getInstance().isSandbox() ? "1" : "0");
                    reqParams.put("payerMaxEvent", jsonObject);
                    reqParams.put("commonAttr", params.commonAttr);
                    reqParams.put("clientIp", WarriorPayment.getInstance().getLocalIpAddress());
                    reqParams.put("subject", params.productName);
                    reqParams.put("body", params.productDesc);
                    reqParams.put("country", params.country);
                    WarriorPurchaseSystem.getInstance().createOrder(reqParams, new WarriorPurchaseCommonCallback() {
                        @Override
                        public void onSuccess(String... args) {
                            // args[0] is the purchase-system serial id used for verification, and
                            // args[1] is the pay channel, so at least two values must arrive.
                            m_CurrentSerialId = args[0];
                            if(WarriorGame.getInstance().getDebugMode()) {
                                Log.e(TAG, "充值创建订单成功" + args);
                            }
                            String channel = args[1];
                            payByChannel(channel);
                        }

                        @Override
                        public void onFailed(int code, String message) {
                            m_WarriorPayCallback.onFailed(code, message);
                            clearTempData();
                        }

                        @Override
                        public void onThrow(String errorMsg) {
                            // Order creation that throws is reported as 6001, which keeps it apart
                            // from verify throws (6002).
                            m_WarriorPayCallback.onFailed(6001, errorMsg);
                            clearTempData();
                        }
                    });
                }
            }

            @Override
            public void onFailed(final String errorCode) {
                // A game server failure ends the flow before any channel payment starts.
                m_WarriorPayCallback.onFailed(Integer.parseInt(errorCode), "游戏服创建订单失败");
                clearTempData();
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Logs every result, even outside debug mode, before passing it to the channel.
        Log.e(TAG, "onActivityResult: " + requestCode + "_____" + resultCode + "_____" + data);
        WarriorEnjoyPayChannel.getInstance().onActivityResult(requestCode, resultCode, data);
    }

    public void onResume() {
        // The host activity must forward onResume so the channel sees it.
        WarriorEnjoyPayChannel.getInstance().onResume();
    }
}
