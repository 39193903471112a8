/*
 * Checks how the WebViewClient installed by EnjoyPayViewConfiguration.init routes addresses: app,
 * store and other non-web addresses leave the page as Intents, and web addresses stay. init gets
 * m_Started::add in place of starting an activity, so every Intent lands in m_Started, where open
 * reads it. The second test takes its client from a popup that the pay page's WebChromeClient
 * creates.
 */
package com.talviria.purchase.paychannel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.talviria.enjoypay.R;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

@RunWith(RobolectricTestRunner.class)
public class EnjoyPayViewConfigurationTest {
    private final List<Intent> m_Started = new ArrayList<>();
    private WebView m_WebView;
    private WebViewClient m_Client;

    /**
     * Builds a main-frame GET request with a user gesture for url and asserts what
     * shouldOverrideUrlLoading returns. It then takes the oldest Intent not yet taken, or gives
     * null, so each call sees only its own Intent.
     */
    private Intent open(String url, boolean overridden) {
        WebResourceRequest request = new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return true; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return true; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return Collections.emptyMap(); }
        };
        assertEquals(overridden, m_Client.shouldOverrideUrlLoading(m_WebView, request));
        return m_Started.isEmpty() ? null : m_Started.remove(0);
    }

    @Test
    public void appAndStoreAddressesLeaveThePageWebAddressesStay() {
        m_WebView = new WebView(Robolectric.buildActivity(Activity.class).setup().get());
        EnjoyPayViewConfiguration.init(m_WebView, m_Started::add);
        m_Client = shadowOf(m_WebView).getWebViewClient();

        // An intent: address becomes its parsed Intent: the scheme and path form the data, the
        // package is kept, the component is dropped, and the BROWSABLE category and NEW_TASK flag
        // are added.
        Intent app = open("intent://pay/#Intent;scheme=bank;package=com.bank.app;component=com.bank.app/.Pay;end", true);
        assertEquals("bank://pay/", app.getDataString());
        assertEquals("com.bank.app", app.getPackage());
        assertNull(app.getComponent());
        assertTrue(app.hasCategory(Intent.CATEGORY_BROWSABLE));
        assertTrue((app.getFlags() & Intent.FLAG_ACTIVITY_NEW_TASK) != 0);

        Intent market = open("market://details?id=com.shop.app", true);
        assertEquals("com.android.vending", market.getPackage());
        assertEquals("market://details?id=com.shop.app", market.getDataString());

        // A Play web address is rewritten to the market: form and sent to the Play Store package.
        Intent play = open("https://play.google.com/store/apps/details?id=com.shop.app", true);
        assertEquals("com.android.vending", play.getPackage());
        assertEquals("market://details?id=com.shop.app", play.getDataString());

        // A RuStore catalog address is rewritten to the rustore: scheme with the same app id.
        Intent ruStore = open("https://www.rustore.ru/catalog/app/com.shop.app", true);
        assertEquals("ru.vk.store", ruStore.getPackage());
        assertEquals("rustore://apps.rustore.ru/app/com.shop.app", ruStore.getDataString());

        // An unknown scheme gets a plain ACTION_VIEW with no package, so the system picks the app.
        Intent other = open("bank://confirm?id=9", true);
        assertEquals(Intent.ACTION_VIEW, other.getAction());
        assertNull(other.getPackage());

        // Only a non-web address is the page's return: a web address naming enjoypay. stays in the page.
        assertNull(open("https://enjoypay.example.com/result", false));
        // A RuStore address that is not a catalog app page stays in the page.
        assertNull(open("https://www.rustore.ru/help", false));
    }

    @Test
    public void aPopupWindowsReturnFinishesThePayPage() {
        Intent payUrl = new Intent().putExtra("pay_url", "https://localhost:18443/pay/1");
        WarriorEnjoyPayStationWebView page = Robolectric.buildActivity(WarriorEnjoyPayStationWebView.class, payUrl).setup().get();
        WebView pageView = page.findViewById(R.id.webview);
        // The chrome client must put the new WebView into the WebViewTransport the message
        // carries; the test reads it back from obj.
        Message opened = Message.obtain(new Handler(Looper.getMainLooper()));
        opened.obj = pageView.new WebViewTransport();
        assertTrue(shadowOf(pageView).getWebChromeClient().onCreateWindow(pageView, false, true, opened));
        m_WebView = ((WebView.WebViewTransport) opened.obj).getWebView();
        m_Client = shadowOf(m_WebView).getWebViewClient();

        // The return address finishes the pay page with RESULT_OK; open returns null here because
        // this client was not given m_Started.
        open("warrior://enjoypay.return?serialId=1", true);
        assertTrue(page.isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(page).getResultCode());
    }
}
