/*
 * Wraps a WebView so that page navigation and chrome callbacks are forwarded to one
 * OnWebViewEvent; each callback checks for null, so the view also runs with no listener set. Both
 * loadUrl and onPageStarted pass through remember, which updates the stored URL and fires
 * OnTagURLEvent. A URL equal to the stored one is skipped, so loading a URL and then seeing it
 * start reports it only once.
 */
package com.galvovo.sdk.component.ui.webview;

import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.util.AttributeSet;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * WebView with JavaScript on whose page and chrome events go to one OnWebViewEvent. It
 * remembers the last page URL it loaded or started, and reports pages whose URL contains
 * the tag URL to its OnTagURLEvent.
 */
public class BaseWebView extends WebView {

    /**
     * Receives the full page URL that matched, not the tag itself.
     */
    public interface OnTagURLEvent {
        void getTagURL(String tagURL);
    }

    public interface OnWebViewEvent {
        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void getTitle(String title);

        void onPageStarted(WebView webView, String url, Bitmap favicon);

        void onPageFinished(WebView webView, String url);

        void onProgressChanged(WebView webView, int newProgress);

        boolean onJsAlert(WebView webView, String url, String message, JsResult result);

        void openFileChooser(ValueCallback<Uri> uploadMsg);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                  WebChromeClient.FileChooserParams fileChooserParams);
    }

    /**
     * The substring looked for in page URLs; null or empty turns the tag report off.
     */
    private String tagURL;
    /**
     * Starts as "" so getLoadUrl never returns null.
     */
    private String loadUrl = "";
    private OnTagURLEvent onTagURLEvent;
    private OnWebViewEvent onWebViewEvent;

    public BaseWebView(Context context) {
        super(context);
        init();
    }

    public BaseWebView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init();
    }

    private void init() {
        // JavaScript is turned on for every instance before any page loads.
        getSettings().setJavaScriptEnabled(true);
        setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // With no listener this returns false, so the WebView loads the URL itself.
                return onWebViewEvent != null && onWebViewEvent.shouldOverrideUrlLoading(view, url);
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // remember runs before the listener is called, so getLoadUrl already returns the
                // new page inside onPageStarted.
                remember(url);
                if (onWebViewEvent != null) {
                    onWebViewEvent.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (onWebViewEvent != null) {
                    onWebViewEvent.onPageFinished(view, url);
                }
            }
        });
        setWebChromeClient(new WebChromeClient() {
            @Override
            public void onReceivedTitle(WebView view, String title) {
                if (onWebViewEvent != null) {
                    onWebViewEvent.getTitle(title);
                }
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (onWebViewEvent != null) {
                    onWebViewEvent.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (onWebViewEvent != null) {
                    // The listener's return value decides whether the page's alert counts as
                    // handled; with no listener, WebChromeClient's default handling applies.
                    return onWebViewEvent.onJsAlert(view, url, message, result);
                }
                return super.onJsAlert(view, url, message, result);
            }

            // Older WebViews call these hidden methods for <input type="file">.
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (onWebViewEvent != null) {
                    onWebViewEvent.openFileChooser(uploadMsg);
                }
            }

            // The accept type is ignored; all three forms end in the one-argument listener call.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType) {
                openFileChooser(uploadMsg);
            }

            // The accept type and capture arguments are ignored, as in the two-argument form.
            public void openFileChooser(ValueCallback<Uri> uploadMsg, String acceptType, String capture) {
                openFileChooser(uploadMsg);
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback,
                                             FileChooserParams fileChooserParams) {
                // Returning false with no listener tells the WebView that no chooser is shown and
                // the callback will not be used.
                return onWebViewEvent != null
                        && onWebViewEvent.onShowFileChooser(webView, filePathCallback, fileChooserParams);
            }
        });
    }

    /** Keeps page URLs (not javascript: calls) and reports those containing the tag URL. */
    private void remember(String url) {
        // javascript: URLs run script in the current page and would otherwise replace the stored
        // page URL. A repeat of the stored URL is ignored, so one navigation reports the tag only
        // once.
        if (url == null || url.startsWith("javascript:") || url.equals(loadUrl)) {
            return;
        }
        loadUrl = url;
        // Example: with tagURL /pay/done, a page URL ending in /pay/done?id=1 contains it, so that
        // whole URL is reported.
        if (tagURL != null && tagURL.length() > 0 && url.contains(tagURL) && onTagURLEvent != null) {
            onTagURLEvent.getTagURL(url);
        }
    }

    @Override
    public void loadUrl(String url) {
        // Because loadUrl is overridden, webViewLoadUrl and loadBlankUrl also pass through
        // remember.
        remember(url);
        super.loadUrl(url);
    }

    public void webViewLoadUrl(String url) {
        loadUrl(url);
    }

    /** The last page URL loaded or started here; "" before any. */
    public String getLoadUrl() {
        return loadUrl;
    }

    public void loadBlankUrl() {
        // about:blank is stored too, so getLoadUrl returns it after this call.
        loadUrl("about:blank");
    }

    public void setTagURL(String tagURL) {
        this.tagURL = tagURL;
    }

    public void setOnTagURLEvent(OnTagURLEvent event) {
        this.onTagURLEvent = event;
    }

    public void setOnWebViewEvent(OnWebViewEvent event) {
        this.onWebViewEvent = event;
    }
}
