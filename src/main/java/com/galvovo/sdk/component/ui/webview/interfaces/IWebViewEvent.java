package com.galvovo.sdk.component.ui.webview.interfaces;

import com.galvovo.sdk.component.ui.webview.WebViewModuleFragment;

/**
 * What a web page holder offers: the URL to load and its client callbacks.
 */
public interface IWebViewEvent {

    /**
     * The URL the holder's web view is to load.
     */
    void setLoadUrl(String url);

    void setOnWebViewClientCallBack(WebViewModuleFragment.IWebViewClientCallBack callBack);

    void setOnWebChromeClientCallBack(WebViewModuleFragment.IWebChromeClientCallBack callBack);
}
