/*
 * Sets up a WebView for a payment page and decides where each navigation it makes should go. init
 * applies shared settings and installs a download listener, a WebViewClient and a WebChromeClient.
 * Every outward jump ends in the client's handleStartActivity, which callers supply directly or
 * through an EnjoyOutJumpHandler. shouldOverrideUrlLoading sends non-web schemes to other apps,
 * turns store web pages into store-app intents, and finishes the owning pay activity on a URL
 * containing "enjoypay."; ordinary web URLs load in place. Popup windows open in a dialog holding
 * a new WebView with the same settings and clients, and data URLs from downloads are saved to app
 * storage.
 */
package com.talviria.purchase.paychannel;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.util.Base64;
import android.util.Log;
import android.webkit.DownloadListener;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Toast;

import com.safedk.android.utils.Logger;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.UnsupportedEncodingException;
import java.net.URISyntaxException;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.util.Locale;
import java.util.UUID;

public class EnjoyPayViewConfiguration
{
    /**
     * Log tag shared by the WebView client, the chrome client and the static helpers; the download
     * listener shadows it with its own tag.
     */
    private static final String WEB_VIEW_TAG = "WarriorEnjoyPayView";

    /**
     * Overload that all others delegate to; the download listener forwards its intents into this
     * same client's handleStartActivity, so downloads and link jumps share one launch path, and
     * fixUa is passed on so popups rewrite their user agent the same way.
     */
    public static void init(WebView webView, boolean fixUa, EnjoyWebViewClient webViewClient) {
        webViewSettingUpdate(webView.getSettings(), fixUa);
        webView.setDownloadListener(new EnjoyDownloadListener(webView.getContext()) {
            @Override
            public void handleStartActivity(Intent intent) {
                webViewClient.handleStartActivity(intent);
            }
        });
        webView.setWebViewClient(webViewClient);
        webView.setWebChromeClient(new EnjoyWebChromeClient(fixUa));
    }

    /**
     * Receives each Intent the page wants to launch; an ActivityNotFoundException thrown from
     * apply is caught by the fallbacks in the client and in browser.
     */
    public interface EnjoyOutJumpHandler {
        void apply(Intent intent);
    }

    /**
     * Leaves the user agent unchanged.
     */
    public static void init(WebView webView, EnjoyOutJumpHandler handler) {
        init(webView, false, handler);
    }

    /**
     * The wrapping client has no m_Owner, so an "enjoypay." URL falls back to casting the view's
     * context to the pay activity.
     */
    public static void init(WebView webView, boolean fixUaToBrowser, EnjoyOutJumpHandler handler) {
        init(webView, fixUaToBrowser, new EnjoyWebViewClient() {
            @Override
            public void handleStartActivity(Intent intent) {
                handler.apply(intent);
            }
        });
    }

    /** 外部用 */
    public static void init(WebView webView, boolean fixUaToBrowser, EnjoyOutJumpHandler handler, WarriorEnjoyPayStationWebView owner) {
        // The owner is set before init installs the client, so the first "enjoypay." URL already
        // finishes this exact activity.
        var webviewClient = new EnjoyWebViewClient() {
            @Override
            public void handleStartActivity(Intent intent) {
                handler.apply(intent);
            }
        };
        webviewClient.m_Owner = owner;
        init(webView, fixUaToBrowser, webviewClient);
    }

    /**
     * Subclasses supply handleStartActivity, which may throw ActivityNotFoundException; the
     * fallback paths in shouldOverrideUrlLoading and openWithMarket depend on that exception
     * reaching them synchronously.
     */
    public abstract static class EnjoyWebViewClient extends WebViewClient
    {

        public abstract void handleStartActivity(Intent intent);

        /**
         * Activity finished on an "enjoypay." URL; when null the view's context is cast instead,
         * which only works while the view lives in that activity.
         */
        public WarriorEnjoyPayStationWebView m_Owner;

        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            // Returning true keeps the WebView from loading the URL itself; every non-web scheme
            // ends with true, even when nothing could open it, so such URLs never load in the
            // page.
            final Uri uri = request.getUrl();
            // Only these schemes take the web path; a URL with no scheme also enters this branch,
            // where getScheme().equals throws and the RuntimeException catch below logs it.
            if (!Arrays.asList("http",
                    "https",
                    "ws",
                    "wss",
                    "file"
            ).contains(uri.getScheme())) {
                try {
                    Log.i(WEB_VIEW_TAG, "shouldOverrideUrlLoading getScheme:" + uri.getScheme());
                    // Intent.parseUri rebuilds the Intent encoded after "#Intent;", including its
                    // extras such as browser_fallback_url and its target package.
                    if (uri.getScheme().equals("intent")) {
                        Intent intent = null;
                        try {
                            intent = Intent.parseUri(uri.toString(), Intent.URI_INTENT_SCHEME);
                            // A page may only open what a browser link could: no named component or selector.
                            intent.addCategory(Intent.CATEGORY_BROWSABLE);
                            intent.setComponent(null);
                            intent.setSelector(null);
                            // The target opens in its own task, resetting an existing one if
                            // needed and clearing activities above the target.
                            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
                            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
                            handleStartActivity(intent);
                            Log.i(WEB_VIEW_TAG, "start intent:" + uri);
                        } catch (ActivityNotFoundException | URISyntaxException e) {
                            Log.w(WEB_VIEW_TAG, e);
                            Log.i(WEB_VIEW_TAG, "can not open intent:" + uri);
                            if (intent != null) {
                                final String fallbackUrl = intent.getStringExtra("browser_fallback_url");
                                if (fallbackUrl != null && fallbackUrl.startsWith("https")) {
                                    Log.i(WEB_VIEW_TAG, "backup url:" + fallbackUrl);
                                    view.loadUrl(fallbackUrl);
                                    return true;
                                }
                                if (intent.getPackage() != null && intent.getPackage().trim().length() > 0) {
                                    return openMarket(Uri.parse("market://details?id=" + intent.getPackage()));
                                }
                            }
                        }
                        // Returned even when the intent could not be parsed or opened, so the page
                        // never navigates to an intent URI.
                        return true;
                    }
                    if (uri.getScheme().equals("market")) {
                        return openMarket(uri);
                    }
                    try {
                        Log.i(WEB_VIEW_TAG, "shouldOverrideUrlLoading uri:" + uri.toString());

                        // Any non-web URL whose text contains "enjoypay." counts as the payment
                        // return; the activity finishes with RESULT_OK, which
                        // WarriorEnjoyPayChannel records as success.
                        if(uri.toString().contains("enjoypay.")) {
                            // Popup windows and clients made without an owner finish the pay page that holds the view.
                            final WarriorEnjoyPayStationWebView owner = this.m_Owner != null ? this.m_Owner : (WarriorEnjoyPayStationWebView) view.getContext();
                            owner.finishWithResult(Activity.RESULT_OK, "支付完成");
                        } else {
                            // Any other custom scheme is handed to whatever app claims it.
                            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
                            intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_SINGLE_TOP);
                            handleStartActivity(intent);
                        }
                        return true;

                    } catch (ActivityNotFoundException e) {
                        Log.w(WEB_VIEW_TAG, "shouldOverrideUrlLoading e:" + e);
                        final String packageId = uri.getQueryParameter("packageId");
                        final Uri url = loadParamUrl(uri);
                        if (packageId != null && packageId.trim().length() > 0) {
                            if (browser(url, packageId, this::handleStartActivity)) {
                                return true;
                            }
                        }
                        // Loads the fallback inside the page; with none, control falls through to
                        // the unsupported-scheme log and still returns true.
                        if (url != null) {
                            view.loadUrl(url.toString());
                            return true;
                        }
                    }
                } catch (RuntimeException e) {
                    Log.w(WEB_VIEW_TAG, "shouldOverrideUrlLoading runtime:" + e);
                }
                Log.w(WEB_VIEW_TAG, "Scheme '" + uri.getScheme() + "' had not been support.");
                return true;
            }
            // Store pages are opened in the store apps instead of the web view
            final Uri marketAppUri = isMarketAppUri(uri);
            if (marketAppUri != null) {
                return openMarket(marketAppUri);
            }
            // A RuStore page is offered only to the RuStore app; if that app is missing
            // openWithMarket returns false and the WebView loads the web page.
            final Uri ruStoreUri = isRuStore(uri);
            if (ruStoreUri != null) {
                return openWithMarket(ruStoreUri, "ru.vk.store");
            }
            // The default returns false, so the WebView loads the URL itself.
            return super.shouldOverrideUrlLoading(view, request);
        }

        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            Log.i(WEB_VIEW_TAG, "onReceivedError:" + request.getUrl() + " error:" + error);
            super.onReceivedError(view, request, error);
        }

        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            Log.i(WEB_VIEW_TAG, "onReceivedHttpError:" + request.getUrl() + " error:" + errorResponse);
            super.onReceivedHttpError(view, request, errorResponse);
        }

        @Override
        public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
            // The default WebViewClient behaviour cancels the load on an SSL error; this override
            // only adds a log line.
            Log.i(WEB_VIEW_TAG, "onReceivedSslError:" + error);
            super.onReceivedSslError(view, handler, error);
        }

        private Uri loadParamUrl(Uri uri) {
            String url = uri.getQueryParameter("url");
            if (url == null || url.trim().length() == 0) {
                url = uri.getQueryParameter("navigate_url");
            }
            if (url != null && url.trim().length() > 0) {
                return Uri.parse(url);
            }
            return null;
        }

        /**
         * Limiting the intent to one package makes a missing app throw ActivityNotFoundException,
         * which becomes false so the caller can try the next store.
         */
        private boolean openWithMarket(Uri uri, String packageId) {
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.setPackage(packageId);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            intent.addFlags(Intent.FLAG_ACTIVITY_RESET_TASK_IF_NEEDED);
            intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
            try {
                handleStartActivity(intent);
                Log.i(WEB_VIEW_TAG, "openWithMarket : " + packageId);
                return true;
            } catch (ActivityNotFoundException e) {
                Log.w(WEB_VIEW_TAG, "openWithMarket e: " + e);
                return false;
            }
        }

        private boolean openMarket(Uri uri) {
            if (openWithMarket(uri, "com.android.vending")) {
                return true;
            }
            if (openWithMarket(uri, "ru.vk.store")) {
                return true;
            }
            return browser(                                                           //浏览器去下载
                    Uri.parse("https://play.google.com/store/apps/details?" + uri.getEncodedQuery())
                    , "com.android.chrome"
                    , this::handleStartActivity
            );
        }
    }

    /**
     * Sends a VIEW intent restricted to packageId and, if that app is missing, once more to any
     * app; with no package a single failure returns false. Only ActivityNotFoundException is
     * caught here.
     */
    private static boolean browser(Uri uri, String packageId, EnjoyOutJumpHandler handler) {
        final Intent intent = new Intent(Intent.ACTION_VIEW, uri);
        final boolean hasPkg = packageId != null && packageId.trim().length() > 0;
        if (hasPkg) {
            intent.setPackage(packageId);
        }
        try {
            handler.apply(intent);
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(WEB_VIEW_TAG, "browser 11 e: " + e);
            if (!hasPkg) return false;
        }
        try {
            handler.apply(new Intent(Intent.ACTION_VIEW, uri));
            return true;
        } catch (ActivityNotFoundException e) {
            Log.w(WEB_VIEW_TAG, "browser e: " + e);
        }
        return false;
    }

    /**
     * WebView downloads: "data:" URLs are decoded and saved in app storage, everything else is
     * passed to a browser through handleStartActivity.
     */
    private static abstract class EnjoyDownloadListener implements DownloadListener {
        private static final String WEB_VIEW_TAG = "WarriorEnjoyDownloadListener";

        /**
         * Only the application context is kept, so the listener holds no activity; it serves the
         * toast and the files directory.
         */
        private final Context applicationContext;

        public EnjoyDownloadListener(Context context) {
            this.applicationContext = context.getApplicationContext();
        }

        @Override
        public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
            Log.i(WEB_VIEW_TAG, "DOWNLOAD url:" + url);
            Log.i(WEB_VIEW_TAG, "DOWNLOAD mimetype:" + mimetype);
            final Uri uri = Uri.parse(url);
            Log.i(WEB_VIEW_TAG, "DOWNLOAD Scheme:" + uri.getScheme());
            // A data URL has the form "data:[mime][;base64],payload"; the text before the first
            // comma describes the payload that follows it.
            if ("data".equalsIgnoreCase(uri.getScheme())) {
                Log.i(WEB_VIEW_TAG, "DOWNLOAD SchemeSpecificPart:" + uri.getSchemeSpecificPart());
                final String schemeSpecificPart = uri.getSchemeSpecificPart();
                final int sp = schemeSpecificPart.indexOf(',');
                // Without a comma there is no payload and the download is dropped without notice.
                if (sp < 0) {
                    return;
                }
                final String base64;
                if ((sp + 1) < schemeSpecificPart.length())
                    base64 = schemeSpecificPart.substring(sp + 1);
                else
                    base64 = "";
                final String encodingStream = schemeSpecificPart.substring(0, sp);
                final String mime;
                final boolean isBase64;
                // "image/png;base64" gives mime "image/png" with isBase64 true; "text/plain" has
                // no ';' and is read as percent-encoded text.
                final int semi = encodingStream.indexOf(';');
                if (semi < 0) {
                    mime = encodingStream;
                    isBase64 = false;
                } else {
                    mime = encodingStream.substring(0, semi);
                    // The base64 marker must end the header, so "text/plain;base64;charset=x" is
                    // read as percent-encoded.
                    if ((semi + 1) < encodingStream.length())
                        isBase64 = encodingStream.toLowerCase(Locale.ROOT).endsWith(";base64");
                    else
                        isBase64 = false;
                }
                final byte[] bytes;
                // Non-base64 payloads are percent-decoded and re-encoded as UTF-8, so "a%20b" is
                // saved as the three bytes "a b".
                if (isBase64)
                    bytes = Base64.decode(base64, Base64.DEFAULT);
                else try {
                    bytes = URLDecoder.decode(base64, StandardCharsets.UTF_8.name())
                            .getBytes(StandardCharsets.UTF_8);
                } catch (UnsupportedEncodingException e) {
                    Log.w(WEB_VIEW_TAG, e);
                    return;
                }
                try {
                    final File file = saveFile(bytes, mime, applicationContext);
                    // A null file means the folder or file could not be made or written and the
                    // toast reports failure; an IOException from createNewFile is only logged,
                    // with no toast.
                    Toast.makeText(applicationContext, file != null ? "File save:" + file : "File save failed", Toast.LENGTH_LONG).show();
                } catch (IOException e) {
                    Log.w(WEB_VIEW_TAG, e);
                }
            } else {
                browser(uri, "com.android.chrome", this::handleStartActivity);
            }
        }

        /**
         * Writes into the app-specific external Downloads folder under a random 32-hex-digit name
         * plus the extension MimeTypeMap knows for the mime; "image/png" gives "<hex>.png".
         */
        public File saveFile(byte[] bytes, String mime, Context context) throws IOException {
            final File dir = context.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
            if (!dir.exists() && !dir.mkdirs()) {
                return null;
            }
            if (!dir.isDirectory()) {
                return null;
            }
            String filename = UUID.randomUUID().toString().replace("-", "").toLowerCase();
            if (mime != null) {
                final String extension = MimeTypeMap.getSingleton().getExtensionFromMimeType(mime);
                if (extension != null) {
                    filename = filename + '.' + extension;
                }
            }
            final File file = new File(dir, filename);
            // createNewFile returns false when the name is taken, so an existing file is never
            // overwritten.
            final boolean exists = file.createNewFile();
            if (!exists) {
                return null;
            }
            try (FileOutputStream output = new FileOutputStream(file)) {
                output.write(bytes);
                output.flush();
            } catch (IOException e) {
                // Write failures are logged and reported as null instead of thrown.
                Log.w(WEB_VIEW_TAG, "saveFile e:" + e);
                return null;
            }
            return file;
        }

        /**
         * Implemented in init so download jumps reuse the WebView client's launch path.
         */
        public abstract void handleStartActivity(Intent intent);
    }

    private static Uri isMarketAppUri(Uri uri) {
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (!"play.google.com".equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        if (!uri.getPath().equals("/store/apps/details")) {
            return null;
        }
        final String id = uri.getQueryParameter("id");
        if (id == null || id.trim().isEmpty()) {
            return null;
        }
        return Uri.parse("market://details?" + uri.getEncodedQuery());
    }

    private static Uri isRuStore(Uri uri) {
        if (!"https".equalsIgnoreCase(uri.getScheme())) {
            return null;
        }
        if (!"www.rustore.ru".equalsIgnoreCase(uri.getHost())) {
            return null;
        }
        if (!uri.getPath().startsWith("/catalog/app/")) {
            return null;
        }
        return Uri.parse("rustore://apps.rustore.ru/app/" + uri.getPath().replace("/catalog/app/", ""));
    }

    /**
     * Opens popup windows as dialogs and closes them when the page calls window.close; each popup
     * gets its own instance, so nested popups behave the same.
     */
    private static class EnjoyWebChromeClient extends WebChromeClient {
        private final boolean fixUaToBrowser;
        /**
         * Set only on the chrome client made for a popup, after its dialog is shown; on the main
         * view it stays null and onCloseWindow only logs.
         */
        private Runnable cancelHandler = null;

        EnjoyWebChromeClient(boolean fixUaToBrowser) {
            this.fixUaToBrowser = fixUaToBrowser;
        }

        @Override
        public void onCloseWindow(WebView window) {
            // For a popup this dismisses the dialog and destroys its WebView; failures are logged
            // so the default handling still runs.
            Log.i(WEB_VIEW_TAG, "onCloseWindow:" + cancelHandler);
            if (cancelHandler != null) {
                try {
                    cancelHandler.run();
                } catch (RuntimeException e) {
                    Log.w(WEB_VIEW_TAG, "onCloseWindow", e);
                }
            } else {
                Log.w(WEB_VIEW_TAG, "onCloseWindow handler is null");
            }
            super.onCloseWindow(window);
        }

        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // The popup's client has no m_Owner, so an "enjoypay." link casts the opener's context
            // to the pay activity.
            var webView = new WebView(view.getContext());
            webView.setWebViewClient(new EnjoyWebViewClient() {
                @Override
                public void handleStartActivity(Intent intent) {
                    // Launching inside a posted Runnable means ActivityNotFoundException is raised
                    // later and caught there, so the fallbacks in shouldOverrideUrlLoading never
                    // see it and every such jump counts as handled.
                    new Handler(Looper.getMainLooper()).post(() -> {
                        try {
                            safeStartActivity(intent, view.getContext());
                        } catch (Exception e) {
                            Log.e("safeStartActivity", "Failed to start activity", e);
                        }
                    });
                }

                public void safeStartActivity(Intent intent, Context context) {
                    Logger.d("SafeDK-Special|SafeDK: Call> Landroid/content/Context;->startActivity(Landroid/content/Intent;)V");
                    if (intent == null) return;
                    context.startActivity(intent);
                }
            });
            // Same settings and user-agent rewrite as the opener.
            webViewSettingUpdate(webView.getSettings(), fixUaToBrowser);
            var webChromeClient = new EnjoyWebChromeClient(fixUaToBrowser);
            webView.setWebChromeClient(webChromeClient);
            // Back and outside taps cannot dismiss the dialog; its only button destroys the popup
            // WebView while the button closes the dialog.
            var dialog = new AlertDialog.Builder(view.getContext())
                    .setView(webView)
                    .setCancelable(false)
                    .setPositiveButton(android.R.string.cancel, (d, w)-> webView.destroy())
                    .create();
            dialog.show();
            // Set after show so a page-initiated close both cancels the dialog and destroys the
            // view.
            webChromeClient.cancelHandler = new Runnable() {
                @Override
                public void run() {
                    dialog.cancel();
                    webView.destroy();
                }
            };
            ((WebView.WebViewTransport) resultMsg.obj).setWebView(webView);
            // Sending the message hands the new WebView to the opener through the transport;
            // returning true tells the WebView the window was created.
            resultMsg.sendToTarget();
            return true;
        }
    }

    /**
     * Turns on JavaScript, popups, storage and other page features for the pay page and its
     * popups.
     */
    private static void webViewSettingUpdate(WebSettings webSettings, boolean fixUaToBrowser) {
        webSettings.setJavaScriptEnabled(true);
        webSettings.setJavaScriptCanOpenWindowsAutomatically(true);
        // Needed for onCreateWindow to be called; without it, links that open new windows load in
        // the same view.
        webSettings.setSupportMultipleWindows(true);
        webSettings.setLoadsImagesAutomatically(true);        //支持自动加载图片
        webSettings.setDefaultTextEncodingName(StandardCharsets.UTF_8.name());
        webSettings.setAllowFileAccessFromFileURLs(true);
        webSettings.setAllowContentAccess(true);              //Flase是不能获得本地的数据的,Provider 获得
        webSettings.setSupportZoom(false);                    //设置启用或禁用缩放 默认true
        webSettings.setBuiltInZoomControls(false);            //设置内置的缩放控制。 若为false，则该WebView不可缩放
        webSettings.setDisplayZoomControls(false);            //设置是否显示内置的缩放控制
        webSettings.setDomStorageEnabled(true);
        webSettings.setDatabaseEnabled(true);
        webSettings.setGeolocationEnabled(true);
        webSettings.setSaveFormData(true);
        if (fixUaToBrowser) {
            final String userAgentString = webSettings.getUserAgentString();
            // Drops the text from the semicolon after the build id up to the closing parenthesis,
            // first match only; "Build/XYZ; wv)" becomes "Build/XYZ)".
            final String newUa = userAgentString.replaceFirst("(\\s*)Build/([^;)]*)(;\\s*[^)]*)?", "$1Build/$2");
            webSettings.setUserAgentString(newUa);
        }
    }
}
