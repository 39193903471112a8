/*
 * Runs the web payment end to end. PurchaseBridge.enjoyPay makes an order, and the channel starts
 * WarriorEnjoyPayStationWebView for a result with a pay_url. The page finishes on a return link or
 * on Back, and the host forwards its result to WarriorEnjoyPay. The @Before method logs in and
 * starts one payment per test, and awaitPayPage waits for the page intent. Each test then builds
 * the page Activity from that intent, and returnToHost passes the page's result back before the
 * bridge's reply 13 or 14 is awaited.
 */
package com.sdk.purchase;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.net.Uri;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;

import com.alibaba.fastjson.JSONObject;
import com.sdk.game.AccountBridge;
import com.talviria.enjoypay.R;
import com.talviria.purchase.bridge.WarriorEnjoyPay;
import com.talviria.purchase.paychannel.WarriorEnjoyPayChannel;
import com.talviria.purchase.paychannel.WarriorEnjoyPayStationWebView;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.util.Collections;
import java.util.Map;

import standin.GameServerStandIn;
import testsupport.Sdk;

/** The web payment: Unity's enjoyPay, the pay page, and the host activity forwarding its result. */
@RunWith(RobolectricTestRunner.class)
public class EnjoyPayTest {
    private static final String BRIDGE = "WarriorPurchaseBridge";
    /**
     * Activity from Sdk.start; the pay page is started for a result from it, and its shadow
     * records that intent.
     */
    private Activity m_Host;

    @Before
    public void startAndLogIn() {
        m_Host = Sdk.start();
        // The channel keeps the first Activity it was given; this test's host plays that part.
        WarriorEnjoyPayChannel.getInstance().m_BindActivity = m_Host;
        AccountBridge.login();
        Sdk.await("WarriorAccountBridge", 1);
        // On success the reply's productId carries this productName, Gem Chest, not gem_chest.
        PurchaseBridge.enjoyPay("{\"productName\":\"Gem Chest\",\"productId\":\"gem_chest\",\"productDesc\":\"300 gems\","
                + "\"amount\":449,\"dollar\":4.99,\"country\":\"RU\",\"currency\":\"RUB\",\"pos\":\"shop\",\"extraInfo\":\"e\",\"commonAttr\":\"{}\"}");
    }

    private ShadowActivity.IntentForResult awaitPayPage() {
        ShadowActivity.IntentForResult started = null;
        // The page intent appears only after pending work has run, so the loop pauses up to 500
        // times; if it never appears, started stays null and the next line throws
        // NullPointerException.
        for (int i = 0; i < 500 && started == null; i++) {
            Sdk.pause();
            started = shadowOf(m_Host).getNextStartedActivityForResult();
        }
        // The last path segment of this URL is the order's serial id, which the paid test reads
        // back.
        assertTrue(started.intent.getStringExtra("pay_url").startsWith("https://localhost:18443/pay/"));
        return started;
    }

    private static void returnToHost(ShadowActivity.IntentForResult started, Activity page) {
        // Passes the page's result code and intent with the original request code, then calls
        // onResume, the same order in which an Activity sees a result on its return.
        WarriorEnjoyPay.getInstance().onActivityResult(started.requestCode, shadowOf(page).getResultCode(), shadowOf(page).getResultIntent());
        WarriorEnjoyPay.getInstance().onResume();
    }

    /**
     * A main-frame GET request with a user gesture, so shouldOverrideUrlLoading receives the URL
     * as it would from a tap in the page.
     */
    private static WebResourceRequest request(String url) {
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
    }

    @Test
    public void paidPageReturnDeliversTheProductName() {
        ShadowActivity.IntentForResult started = awaitPayPage();
        String serialId = Uri.parse(started.intent.getStringExtra("pay_url")).getLastPathSegment();
        WarriorEnjoyPayStationWebView page = Robolectric.buildActivity(WarriorEnjoyPayStationWebView.class, started.intent).setup().get();
        // Marked paid on the server before the return link is followed, so that the page finishes
        // with RESULT_OK and the bridge answers with 13.
        GameServerStandIn.markPaid(serialId);

        WebView webView = page.findViewById(R.id.webview);
        shadowOf(webView).getWebViewClient().shouldOverrideUrlLoading(webView, request("warrior://enjoypay.return?serialId=" + serialId));
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());

        returnToHost(started, page);
        JSONObject paid = Sdk.await(BRIDGE, 13);
        assertEquals("Gem Chest", paid.getString("productId"));
    }

    @Test
    public void unpaidPageClosedByBackFails() {
        ShadowActivity.IntentForResult started = awaitPayPage();
        WarriorEnjoyPayStationWebView page = Robolectric.buildActivity(WarriorEnjoyPayStationWebView.class, started.intent).setup().get();
        WebView webView = page.findViewById(R.id.webview);
        // The page loads pay_url unchanged into its WebView.
        assertEquals(started.intent.getStringExtra("pay_url"), shadowOf(webView).getLastLoadedUrl());

        // Back finishes the page with RESULT_CANCELED. Because the order was never paid, the
        // bridge answers with 14, code 4002 and reason "order not paid".
        page.onBackPressed();
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_CANCELED, shadowOf(page).getResultCode());

        returnToHost(started, page);
        JSONObject failed = Sdk.await(BRIDGE, 14);
        assertEquals(4002, failed.getIntValue("code"));
        assertEquals("order not paid", failed.getString("reason"));
    }
}
