/*
 * Hosts one BaseWebView inside a LinearLayout container and relays its client, chrome and tag
 * events to callbacks set by the owner, here WebViewController. setLoadUrl loads its URL at most
 * once per cycle: before the view exists the URL is only stored and onCreateView loads it, and
 * hasLoaded blocks repeat loads until setIsNeedRefresh or recycle clears it. The container and
 * WebView are kept across view re-creation, so later onCreateView calls return the same container.
 * recycle tears the views down after a delay, and setConfigCallback touches WebView internals by
 * reflection on attach and on recycle.
 */
package com.galvovo.sdk.component.ui.webview;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.LinearLayout;

import com.galvovo.framework.R;
import com.galvovo.sdk.component.BaseFragment;
import com.galvovo.sdk.component.ui.webview.interfaces.IWebViewEvent;
import com.galvovo.utils.StringUtil;

import java.lang.reflect.Field;

/**
 * @Purpose:webview module容器
 */
public class WebViewModuleFragment extends BaseFragment implements IWebViewEvent {
    public interface IWebViewClientCallBack {
        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void onPageStarted(WebView webView, String s, Bitmap bitmap);

        void onPageFinished(WebView webView, String url);
    }

    public interface IWebChromeClientCallBack {
        void onProgressChanged(WebView webView, int newProgress);

        void getTitle(String title);

        boolean onJsAlert(WebView webView, String url, String message, JsResult result);

        void openFileChooser(ValueCallback<Uri> uploadMsg);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    private String url = "";//加载页面url
    /**
     * Set when a load starts; cleared by setIsNeedRefresh and recycle so the next setLoadUrl loads
     * again.
     */
    private boolean hasLoaded = false;//是否已经刷新

    private BaseWebView webView;//webview基类
    /**
     * Non-null means the WebView already exists and onCreateView reuses it instead of building a
     * new one.
     */
    LinearLayout webContainer;//容器

    IWebViewClientCallBack iWebViewClientCallBack;//webview 事物监听
    IWebChromeClientCallBack iWebChromeClientCallBack;//webview 显示 监听
    OnWebComplete onWebComplete;//生命周期
    private OnFragTagURLEvent mOnTagURLEvent;//跟踪帧监控

    private String tagURL;//跟踪关键字
    /**
     * Holds the first title received since it was last emptied; recycle empties it.
     */
    private String curTitle = "";//前次获取到的title

    //用户数据包 空交由具体业务处理
    private Object userData;

    public void setTagURL(String tagURL) {
        this.tagURL = tagURL;
    }

    public Object getUserData() {
        return userData;
    }

    public void setUserData(Object userData) {
        this.userData = userData;
    }

    /**
     * lifecycle public
     */
    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);

        //通过反射把应用级WindowManager设置给WebView的配置回调
        WindowManager wm = (WindowManager) activity.getApplicationContext().getSystemService(Context.WINDOW_SERVICE);
        // Uses the application context's WindowManager rather than the activity's.
        setConfigCallback(wm);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    /**
     * Marks the page unloaded and, 500 ms later, loads a blank page so old content is gone before
     * reuse; with no WebView yet only the flag is reset.
     */
    public void setIsNeedRefresh(Boolean flag) {
        hasLoaded = false;
        if (webView != null) {
            // new Handler() uses the calling thread's Looper, so the caller must be on a Looper
            // thread such as the main thread.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    webView.loadBlankUrl();
                }
            }, 500);
        }

    }

    public WebView getWebView() {
        return webView;
    }

    /**
     * Resets state and notifies the owner at once; the views are released 1000 ms later, and until
     * then getWebView still returns the old WebView.
     */
    public void recycle() {
        hasLoaded = false;
        curTitle = "";
        if (onWebComplete != null) {
            onWebComplete.webViewRecycle();
        }
        //延迟释放容器与webview
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                if (webContainer != null) {
                    webContainer.removeAllViews();
                    webContainer = null;
                }
                //清除配置回调中的WindowManager
                setConfigCallback(null);
                //解除全部监听
                setOnWebChromeClientCallBack(null);
                setOnWebViewClientCallBack(null);
                if (webView != null) {
                    // Removed from its parent before destroy so the WebView is out of the view
                    // tree when destroyed.
                    if (webView.getParent() != null) {
                        ((ViewGroup) webView.getParent()).removeView(webView);
                    }
                    webView.removeAllViews();
                    webView.destroy();
                    webView = null;
                }
            }
        }, 1000);


    }

    private void loadUrl() {
        // Loads only when the WebView exists, the URL is not blank and nothing has loaded since
        // the last reset; e.g. setLoadUrl before onCreateView only stores the URL and onCreateView
        // loads it.
        if (webView != null && !StringUtil.isBlank(url) && !hasLoaded) {
            hasLoaded = true;
            webView.loadUrl(url);
        }
    }

    /**
     * 反复利用深层页面
     *
     * @param url
     */
    public void reLoadUrl(String url) {
        // Unlike setLoadUrl, ignores hasLoaded and loads every time; webView must exist, so call
        // it after onCreateView.
        this.url = url;
        webView.loadUrl(url);
    }

    /**
     * 思路回收 页面刷新
     *
     * @return
     */
    @Override
    public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container,
                             @Nullable Bundle savedInstanceState) {

        // Non-null on a later onCreateView, as when a popped page is shown again or a pooled page
        // is re-added. The container is detached from its old parent, since a view can have only
        // one, and the cached title and WebView are re-sent so the owner treats this page as
        // current.
        if (webContainer != null) {
            if (webContainer.getParent() != null) {
                ((ViewGroup) webContainer.getParent()).removeView(webContainer);
            }
            if (iWebChromeClientCallBack != null)
                iWebChromeClientCallBack.getTitle(curTitle);
            if (onWebComplete != null)
                onWebComplete.getWebView(webView);
            return webContainer;
        }
        // Inflated without a parent because the fragment framework attaches the returned view
        // itself.
        webContainer = (LinearLayout) inflater.inflate(R.layout.layout_webview_container, null);

        webView = new BaseWebView(getActivity());
        // The tag is fixed here; a later setTagURL does not reach a WebView already created.
        webView.setTagURL(tagURL);
        initLisenter();
        webContainer.addView(webView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);

        // Loads a URL that was set before the view existed.
        loadUrl();
        return webContainer;
    }

    /**
     * webview监听
     */
    private void initLisenter() {
        // Reports the new WebView to the owner before its listeners are attached.
        if (onWebComplete != null)
            onWebComplete.getWebView(webView);
        webView.setOnTagURLEvent(new BaseWebView.OnTagURLEvent() {
            @Override
            public void getTagURL(String tagURL) {
                if (mOnTagURLEvent != null) {
                    mOnTagURLEvent.getTagURL(tagURL);
                }
            }
        });

        webView.setOnWebViewEvent(new BaseWebView.OnWebViewEvent() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView webView, String url) {
                if (iWebViewClientCallBack != null)
                    return iWebViewClientCallBack.shouldOverrideUrlLoading(webView, url);
                return false;
            }

            @Override
            public void getTitle(String title) {
                // Later titles are dropped until curTitle is empty again.
                if ("".equals(curTitle)){
                    curTitle = title;
                    if (iWebChromeClientCallBack != null)
                        iWebChromeClientCallBack.getTitle(curTitle);
                }
            }

            @Override
            public void onPageStarted(WebView webView, String s, Bitmap bitmap) {
                if (iWebViewClientCallBack != null)
                    iWebViewClientCallBack.onPageStarted(webView, s, bitmap);
            }

            @Override
            public void onPageFinished(WebView webView, String s) {
                if (iWebViewClientCallBack != null)
                    iWebViewClientCallBack.onPageFinished(webView, s);
            }

            @Override
            public void onProgressChanged(WebView webView, int newProgress) {
                if (iWebChromeClientCallBack != null)
                    iWebChromeClientCallBack.onProgressChanged(webView, newProgress);
            }

            @Override
            public boolean onJsAlert(WebView webView, String url, String message, JsResult result) {
                if (iWebChromeClientCallBack != null)
                    return iWebChromeClientCallBack.onJsAlert(webView, url, message, result);
                return false;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> uploadMsg) {
                if (iWebChromeClientCallBack != null) {
                    iWebChromeClientCallBack.openFileChooser(uploadMsg);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (iWebChromeClientCallBack != null) {
                    return iWebChromeClientCallBack.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                return false;
            }
        });

    }

    /**
     * 通过反射设置WebView配置回调中的WindowManager，失败时忽略
     *
     * @param wm
     */
    public void setConfigCallback(WindowManager wm) {
        // Any missing field or access failure lands in the empty catch, so where these private
        // fields don't exist the method does nothing.
        try {
            // Walks WebView.mWebViewCore, then its type's mBrowserFrame, then that type's static
            // sConfigCallback; only sConfigCallback is read, with a null receiver because it is
            // static.
            Field mWebViewCore = WebView.class.getDeclaredField("mWebViewCore");
            Field mBrowserFrame = mWebViewCore.getType().getDeclaredField("mBrowserFrame");
            Field sConfigCallback = mBrowserFrame.getType().getDeclaredField("sConfigCallback");
            sConfigCallback.setAccessible(true);
            Object configCallback = sConfigCallback.get(null);

            // No config callback object, so there is no WindowManager to replace.
            if (configCallback == null) {
                return;
            }

            Field mWindowManager = sConfigCallback.getType().getDeclaredField("mWindowManager");
            mWindowManager.setAccessible(true);
            mWindowManager.set(configCallback, wm);
        } catch (Exception e) {
        }
    }

    /**
     * callback
     */
    public interface OnFragTagURLEvent {
        void getTagURL(String tagURL);
    }

    public interface OnWebComplete {
        void webViewRecycle();

        void getWebView(WebView currentWebView);
    }

    private void setOnIWebViewCallBack(IWebViewClientCallBack iWebViewClientCallBack) {
        this.iWebViewClientCallBack = iWebViewClientCallBack;
    }

    private void setOnIWebChromeClientCallBack(IWebChromeClientCallBack iWebChromeClientCallBack) {
        this.iWebChromeClientCallBack = iWebChromeClientCallBack;
    }

    @Override
    public void setLoadUrl(String url) {
        // Stores the URL even when it can't load yet; loadUrl decides whether to load now.
        this.url = url;
        loadUrl();
    }

    @Override
    public void setOnWebViewClientCallBack(IWebViewClientCallBack iWebViewClientCallBack) {
        this.setOnIWebViewCallBack(iWebViewClientCallBack);
    }

    @Override
    public void setOnWebChromeClientCallBack(IWebChromeClientCallBack iWebChromeClientCallBack) {
        this.setOnIWebChromeClientCallBack(iWebChromeClientCallBack);
    }

    public void setOnWebComplete(OnWebComplete event) {
        onWebComplete = event;
    }

    public void setOnTagURLEvent(OnFragTagURLEvent event) {
        mOnTagURLEvent = event;
    }

}
