/*
 * Manages a stack of WebViewModuleFragment pages shown in one container. The root page is added
 * without a back-stack entry; each later page replaces the current one and is pushed onto the
 * FragmentManager back stack. views mirrors that stack and position indexes its top, while a
 * back-stack listener trims views whenever entries are popped, whether by the back key or by
 * popStack. A popped page is either pooled in oldViews for the next addWebView or recycled. Each
 * page's client and chrome events are relayed to whichever controller-level listener is set when
 * the event arrives.
 */
package com.galvovo.sdk.component.ui.webview;

import android.graphics.Bitmap;
import android.net.Uri;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentTransaction;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;

import com.galvovo.framework.R;
import com.galvovo.utils.LogUtil;

import java.util.ArrayList;
import java.util.List;

/**
 * @Purpose:多级webview控制器
 */
public class WebViewController {

    FragmentManager manager;//Fragment管理器
    /**
     * Pages in push order, with index 0 the root and the last entry the top; once pending commits
     * have run, its size is the back-stack entry count plus one.
     */
    ArrayList<WebViewModuleFragment> views;//fragment转换的实例
    /**
     * Popped pages kept with their WebView and listeners; addWebView takes from here before
     * creating a new page.
     */
    List<WebViewModuleFragment> oldViews;//已经添加FragmentManager堆栈的，重新反复利用实例
    private int mViewId;//待添加fragment的id

    OnWebViewComplete onWebViewComplete;//webview Fragment监控
    OnWebViewClientEvent onWebViewClientEvent;//webview callback
    OnWebChromeClientEvent onWebChromeClientEvent;//webChromeClient callback
    private OnTagURLEvent mOnTagURLEvent;//activity 通知

    private String tagURL;//跟踪关键页面的关键字

    /**
     * Checked before adding, so a popped page is pooled while oldViews holds 0 or 1 pages; with a
     * value of 1 the pool reaches two pages and the third popped page is recycled.
     */
    int odlMax_web = 1;//oldViews容量
    /**
     * Index in views of the page on screen; addWebView and onWebPopStack keep it at views.size() -
     * 1.
     */
    private int position = 0;//当前指针

    public WebViewController(FragmentActivity activity, int viewId) {
        manager = activity.getSupportFragmentManager();
        // Fires for pushes as well as pops; onWebPopStack acts only when the stack has shrunk.
        manager.addOnBackStackChangedListener(new FragmentManager.OnBackStackChangedListener() {
            @Override
            public void onBackStackChanged() {
                onWebPopStack();
            }
        });
        this.mViewId = viewId;
        views = new ArrayList<WebViewModuleFragment>();
        oldViews = new ArrayList<WebViewModuleFragment>();
        // Runs last so mViewId and both lists exist before the root page is created.
        init();
    }

    /**
     * 继续返回fragment
     */
    private void onWebPopStack() {
        // Page count the current back stack implies, counting the root page that has no entry.
        int pos = manager.getBackStackEntryCount() + 1;

        // Example: three pages and two entries; after one pop one entry remains, pos is 2 < 3, the
        // page at index 2 is dropped and position goes from 2 to 1. After a push addWebView has
        // already appended, so pos equals the size and nothing is removed.
        if (pos < views.size()) {
            int idx = views.size() - 1;
            if (idx >= 0) {
                WebViewModuleFragment temp = views.remove(idx);
                if (oldViews.size() > odlMax_web) {
                    temp.recycle();
                } else {
                    // Clears the page's loaded flag and blanks its content so it can show a new
                    // URL when reused.
                    temp.setIsNeedRefresh(true);
                    oldViews.add(temp);
                }
                position--;
                if (onWebViewComplete != null) {
                    // Read after position moved back, so the listener receives the WebView now on
                    // screen.
                    onWebViewComplete.getCurrentWebView(views.get(position).getWebView());
                    onWebViewComplete.popStack();
                }
            }
        }
    }

    /**
     * 数据初始化
     */
    private void init() {
        WebViewModuleFragment mFragment = new WebViewModuleFragment();
        addWebLisenter(mFragment);
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        // add with no addToBackStack, so the root page can't be popped; this is what makes the
        // entry count plus one equal the page count.
        fragmentTransaction.add(mViewId, mFragment);
        fragmentTransaction.commitAllowingStateLoss();
        // Appended before the commit runs, so loadUrl can target the root at once; the fragment
        // stores the URL and loads it when its view is created.
        views.add(mFragment);
    }

    /**
     * 跳转webview 默认在根 fragment
     *
     * @param url
     */
    public void loadUrl(String url) {
        // Ignores the call when position is past the end of views.
        if (position <= views.size() - 1) {
            views.get(position).setLoadUrl(url);
        }
    }

    /**
     * 追加deep页面
     */
    public void addWebView() {
        WebViewModuleFragment mFragment = null;
        // Oldest pooled page first. Pooled pages keep the listeners attached when they were made,
        // so only new pages need addWebLisenter.
        if (oldViews.size() > 0) {
            mFragment = oldViews.remove(0);
        } else {
            mFragment = new WebViewModuleFragment();
            addWebLisenter(mFragment);
        }
        // Pages take the tag current when they are pushed; the root page never receives one.
        mFragment.setTagURL(tagURL);
        FragmentTransaction fragmentTransaction = manager.beginTransaction();
        fragmentTransaction.setCustomAnimations(
                R.anim.fragment_slide_right_in, R.anim.fragment_slide_left_out,
                R.anim.fragment_slide_left_in, R.anim.fragment_slide_right_out);
        // replace removes the current page's view; addToBackStack lets back or popStack restore
        // it, which triggers onWebPopStack.
        fragmentTransaction.replace(mViewId, mFragment);
        fragmentTransaction.addToBackStack(null);
        fragmentTransaction.commitAllowingStateLoss();
        views.add(mFragment);
        // Moves before the commit runs, so an immediate loadUrl reaches this page.
        position++;
    }

    /**
     * Each relay reads the controller's listener field when the event fires, so the setOn methods
     * take effect for every page whether called before or after pages exist; with no listener set,
     * the boolean callbacks return false.
     */
    private void addWebLisenter(WebViewModuleFragment mFragment) {
        mFragment.setOnTagURLEvent(new WebViewModuleFragment.OnFragTagURLEvent() {
            @Override
            public void getTagURL(String tagURL) {
                if (mOnTagURLEvent != null) {
                    mOnTagURLEvent.getTagURL(tagURL);
                }
            }
        });
        mFragment.setOnWebComplete(new WebViewModuleFragment.OnWebComplete() {
            @Override
            public void webViewRecycle() {
                if (onWebViewComplete != null)
                    onWebViewComplete.webViewRecycle();
            }

            @Override
            public void getWebView(WebView currentWebView) {
                if (onWebViewComplete != null)
                    onWebViewComplete.getCurrentWebView(currentWebView);
            }
        });
        mFragment.setOnWebViewClientCallBack(new WebViewModuleFragment.IWebViewClientCallBack() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (onWebViewClientEvent != null) {
                    return onWebViewClientEvent.shouldOverrideUrlLoading(view, url);
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                if (onWebViewClientEvent != null) {
                    onWebViewClientEvent.onPageStarted(view, url, favicon);
                }
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                if (onWebViewClientEvent != null) {
                    onWebViewClientEvent.onPageFinished(view, url);
                }
            }
        });
        mFragment.setOnWebChromeClientCallBack(new WebViewModuleFragment.IWebChromeClientCallBack() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                if (onWebChromeClientEvent != null) {
                    onWebChromeClientEvent.onProgressChanged(view, newProgress);
                }
            }

            @Override
            public void getTitle(String title) {
                if (onWebChromeClientEvent != null) {
                    onWebChromeClientEvent.getTitle(title);
                }
            }

            @Override
            public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
                if (onWebChromeClientEvent != null) {
                    return onWebChromeClientEvent.onJsAlert(view, url, message, result);
                }
                return false;
            }

            @Override
            public void openFileChooser(ValueCallback<Uri> valueCallback) {
                if (onWebChromeClientEvent != null) {
                    onWebChromeClientEvent.openFileChooser(valueCallback);
                }
            }

            @Override
            public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
                if (onWebChromeClientEvent != null) {
                    return onWebChromeClientEvent.onShowFileChooser(webView, filePathCallback, fileChooserParams);
                }
                return false;
            }
        });
    }

    /**
     * Counts all pages including the root, so 1 means only the root page exists.
     */
    public int getCurrentWebViews() {
        return views.size();
    }

    /**
     * 用户页面控制
     */
    /**
     * 获取当前Fragment
     *
     * @return
     */
    public WebViewModuleFragment getCurrentFragment() {

        // Returns null only when position is out of range.
        if (position <= views.size() - 1) {
            return views.get(position);
        }
        return null;
    }

    /**
     * 添加并跳转新的deep页面
     *
     * @param newURL
     */
    public void addWebView(String newURL) {
        LogUtil.Log("AAATAG", "url:::" + newURL);
        // addWebView() appends the page and moves position onto it, so loadUrl targets the new
        // page.
        addWebView();
        loadUrl(newURL);
    }

    /**
     * 返回上一步页面
     */
    public void popStack() {
        // With only the root page there is no entry to pop. popBackStackImmediate runs the pop
        // now, so the listener has trimmed views before this returns.
        if (views.size() > 1) {
            manager.popBackStackImmediate();
        }
    }

    public void popStack(int newPos) {
        // Pops until exactly newPos entries remain, one entry per call so onWebPopStack drops one
        // page each time; example: 4 entries and newPos 1 pop three times, leaving two pages. If
        // newPos exceeds the count nothing happens.
        int count = manager.getBackStackEntryCount();
        if (count >= newPos) {
            for (; newPos < count; count--) {
                manager.popBackStackImmediate();
            }
        }
    }

    /**
     * Affects only pages added by later addWebView calls.
     */
    public void setTagURL(String tagURL) {
        this.tagURL = tagURL;
    }

    /**
     * 外部数据回调监听
     */
    public void setOnWebViewEvent(OnWebViewClientEvent event) {
        onWebViewClientEvent = event;
    }

    public void setOnWebChromeClientEvent(OnWebChromeClientEvent event) {
        onWebChromeClientEvent = event;
    }

    public void setOnWebViewComplete(OnWebViewComplete lisenter) {
        onWebViewComplete = lisenter;
    }

    public void setOnTagURLEvent(OnTagURLEvent event) {
        this.mOnTagURLEvent = event;
    }

    /**
     * event define as interface or abstract(if not needed write down all)
     */

    /**
     * fragmentMR state lisenter
     */
    public interface OnWebViewComplete {
        /**
         * Called after a pop has trimmed views, just after getCurrentWebView reported the new top
         * page.
         */
        void popStack();

        void webViewRecycle();

        /**
         * Receives the WebView of the page that became current, whether newly created, shown again
         * or exposed by a pop.
         */
        void getCurrentWebView(WebView currentWebView);
    }

    public interface OnWebViewClientEvent {
        boolean shouldOverrideUrlLoading(WebView webView, String url);

        void onPageStarted(WebView webView, String s, Bitmap bitmap);

        void onPageFinished(WebView webView, String url);
    }

    public interface OnWebChromeClientEvent {
        void onProgressChanged(WebView webView, int newProgress);

        void getTitle(String title);

        boolean onJsAlert(WebView webView, String url, String message, JsResult result);

        void openFileChooser(ValueCallback<Uri> uploadMsg);

        boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams);
    }

    public interface OnTagURLEvent {
        void getTagURL(String tagURL);
    }
}
