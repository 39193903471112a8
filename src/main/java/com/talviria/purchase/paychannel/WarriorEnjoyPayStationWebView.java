/*
 * Activity that shows the URL from the "pay_url" extra in a WebView and returns the payment result
 * to the channel. It sets up the view with a browser-like user agent, itself as owner, and a
 * handler that starts outside intents from this activity. The client finishes it with RESULT_OK on
 * an "enjoypay." link, and Back finishes it with RESULT_CANCELED once page history runs out.
 */
package com.talviria.purchase.paychannel;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.webkit.WebView;

import com.safedk.android.utils.Logger;
import com.talviria.enjoypay.R;

public class WarriorEnjoyPayStationWebView extends Activity {

    private static String TAG = "WarriorEnjoyPayStationWebView";

    private WebView m_WebView;
    private String m_Url;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.enjoy_layout);
        m_WebView = findViewById(R.id.webview);

        Intent intent = getIntent();
        m_Url = intent.getStringExtra("pay_url");
        Log.e(TAG, "onCreate: 打开支付页 " + m_Url);

        EnjoyPayViewConfiguration.init(m_WebView, true, new EnjoyPayViewConfiguration.EnjoyOutJumpHandler() {
            @Override
            public void apply(Intent intent) {
                // startActivity throws ActivityNotFoundException when no app takes the intent,
                // which the client's fallbacks then catch.
                startActivitySafely(WarriorEnjoyPayStationWebView.this, intent);
            }

            public void startActivitySafely(WarriorEnjoyPayStationWebView activity, Intent intent) {
                Logger.d("SafeDK-Special|SafeDK: Call> Lcom/talviria/purchase/paychannel/WarriorEnjoyPayStationWebView;->startActivity(Landroid/content/Intent;)V");
                if (intent == null) return;
                activity.startActivity(intent);
            }
        }, this);

        // Loaded after init so the first page already goes through the configured client.
        m_WebView.loadUrl(m_Url);
    }

    @Override
    public void onBackPressed(){
        if(m_WebView.canGoBack())
        {
            m_WebView.goBack();
        } else {
            finishWithResult(RESULT_CANCELED, "cancel");
        }
    }

    /**
     * The code is also stored in the "enjoy_pay_result" extra along with a text description; the
     * channel reads only the result code.
     */
    public void finishWithResult(int actcode, String desc) {
        Intent intent = new Intent();
        intent.putExtra("enjoy_pay_result", actcode);
        intent.putExtra("enjoy_pay_result_desc", desc);
        setResult(actcode, intent);
        finish();
    }
}
