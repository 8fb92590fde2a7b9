/*
 * Wraps a shared HttpProxy in one process-wide instance that sends GET and POST requests and turns
 * each raw reply into a success or failure callback. A request URL goes through Tool.getUrl first,
 * and a blank result fails at once without a network call. Replies are parsed as JSON and routed
 * by their "code" field: "0" and "1001" reach onSuccess with the untouched body, and any other
 * code becomes an HttpError carrying the server message. Image loading, cancellation by tag and
 * the request queue are handed straight to the proxy.
 */
package com.kd.koudaibaobiao.net.http;

import android.content.Context;
import android.view.View;

import com.kd.koudaibaobiao.net.http.bean.KDBBResponseBean;
import com.kd.koudaibaobiao.util.Tool;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.HttpProxy;
import com.galvovo.framework.http.bean.RequestBean;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.volley.RequestQueue;
import com.galvovo.imageloader.interfaces.LoaderImageEvent;
import com.galvovo.utils.ConvertUtil;

import org.json.JSONException;
import org.json.JSONObject;

public class KDBBHttp {

    public static final String HTTP_SUCCESS_REQUEST = "0";
    public static final String HTTP_ERROR_REQUEST = "0";
    public static final String HTTP_RELOGIN = "-2";
    public static final String HTTP_ERROR_REQUEST_OTHER = "1001";
    /**
     * Volatile so that the double-checked creation in getHttp publishes a fully built object to
     * other threads.
     */
    public static volatile KDBBHttp http;

    private KDBBHttp() {

    }

    private Context context;
    private HttpProxy httpProxy;

    private KDBBHttp(Context context) {
        this.httpProxy = HttpProxy.getInstance(context);
        this.context = context;
    }

    /**
     * Creates the instance once, under a lock on HttpProxy.class, with the first caller's context.
     * Every later call returns that same object, whatever context it passes.
     */
    public static KDBBHttp getHttp(Context context) {
        if (http == null) {
            synchronized (HttpProxy.class) {
                if (http == null) {
                    http = new KDBBHttp(context);
                }
            }
        }
        return http;
    }

    public void onPostRequest(String url, RequestBean requestBean,
                              final HttpResultInterface callBack) {
        // If Tool.getUrl gives null or only whitespace, the caller gets HttpError 20002 with a
        // fixed message and no request is sent.
        String urlTmp = Tool.getUrl(url);
        if (urlTmp == null || urlTmp.trim().length() == 0) {
            if (callBack != null) {
                callBack.onFailed(new HttpError(20002,
                        "连接出错"));
            }
            return;
        }

        // The anonymous callback sits between the proxy and the caller, so every reply passes
        // through the code check in onRequestSuccess or the cache unwrapping in onRequestError.
        httpProxy.onPostRequest(urlTmp, requestBean, new HttpResultInterface() {

            @Override
            public void onSuccess(String result) {
                onRequestSuccess(result, callBack);
            }

            @Override
            public void onFailed(HttpError error) {
                onRequestError(error, callBack);
            }

        });
    }

    public void onGetRequest(String url, RequestBean requestBean,
                             final HttpResultInterface callBack) {
        // Same flow as onPostRequest, but the request is sent as GET.
        String urlTmp = Tool.getUrl(url);
        if (urlTmp == null || urlTmp.trim().length() == 0) {
            if (callBack != null) {
                callBack.onFailed(new HttpError(20002,
                        "连接出错"));
            }
            return;
        }

        httpProxy.onGetRequest(urlTmp, requestBean, new HttpResultInterface() {

            @Override
            public void onSuccess(String result) {
                onRequestSuccess(result, callBack);
            }

            @Override
            public void onFailed(HttpError error) {
                onRequestError(error, callBack);
            }

        });
    }

    /**
     * Both {"code":"0",...} and {"code":"1001",...} go to onSuccess with the whole body, while for
     * example {"code":"-2",...} becomes a failure whose message is taken from the parsed response
     * bean. A null body fails with 20003 and an empty message. A body that is not JSON or has no
     * "code" throws JSONException and fails with 10001. Nothing runs when callBack is null.
     */
    private void onRequestSuccess(final String result, final HttpResultInterface callBack) {
        if (callBack != null) {
            try {
                if (result != null) {
                    JSONObject object = new JSONObject(result);
                    String resultCode = object.getString("code");
                    if (resultCode.equals(HTTP_SUCCESS_REQUEST) || resultCode.equals(HTTP_ERROR_REQUEST_OTHER)) {
                        callBack.onSuccess(result);
                    } else {
                        HttpError error = new HttpError();
                        KDBBResponseBean responseBean = ConvertUtil.toObject(result, KDBBResponseBean.class);
                        error.setErrMessage(responseBean.getMessage());
                        onResultFailed(error, callBack);
                    }
                } else {
                    callBack.onFailed(new HttpError(20003, ""));
                }
            } catch (JSONException e) {
                e.printStackTrace();
                if (callBack != null) {
                    callBack.onFailed(new HttpError(10001, e.getMessage()));
                }
            }
        }
    }

    private void onResultFailed(HttpError error, final HttpResultInterface callBack) {
        if (callBack != null) {
            // If the error carries a non-empty cache string, that string is parsed as a
            // KDBBResponseBean and replaced by the bean's data before the caller sees the error.
            if (error.getCache() != null && error.getCache().length() > 0) {
                KDBBResponseBean responseBean = ConvertUtil.toObject(error.getCache(), KDBBResponseBean.class);
                error.setCache(responseBean.getData());
            }
            callBack.onFailed(error);
        }
    }

    /**
     * Transport failures from the proxy get the same cache unwrapping as onResultFailed before
     * they reach the caller.
     */
    private void onRequestError(HttpError error, final HttpResultInterface callBack) {
        if (callBack != null) {
            if (error.getCache() != null && error.getCache().length() > 0) {
                KDBBResponseBean responseBean = ConvertUtil.toObject(error.getCache(), KDBBResponseBean.class);
                error.setCache(responseBean.getData());
            }
            callBack.onFailed(error);
        }
    }

    /**
     * 加载网络图片
     *
     * @param url       图片url
     * @param imageView
     */
    public void onLoadImage(String url, View imageView) {
        this.httpProxy.loadImage(imageView, url);
    }

    /**
     * 加载网络图片
     *
     * @param url       图片url
     * @param imageView
     * @param event
     */
    public void onLoadImageWithCallBack(String url, View imageView, LoaderImageEvent event) {
        this.httpProxy.loadImageWithCallBack(imageView, url, event);
    }

    public void cancelRequest(Object tag) {
        httpProxy.cancelRequest(tag);
    }

    public RequestQueue getRequestQueue() {
        return httpProxy.getRequestQueue();
    }

}
