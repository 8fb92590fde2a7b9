package com.galvovo.framework.http.volley.toolbox;

import com.galvovo.framework.http.volley.AuthFailureError;
import com.galvovo.framework.http.volley.Request;

import java.io.IOException;
import java.util.Map;

import org.apache.http.HttpResponse;

/**
 * 通过 HTTP 客户端执行请求的接口，不同的版本可能有不同的实现
 */
public interface HttpStack {

    /**
     * 执行给定的请求，返回服务的响应。
     *
     * @param request         执行请求
     * @param additionalHeaders 添加到头的请求
     * @return 返回从服务的 HTTP 类响应
     */
    public HttpResponse performRequest(Request<?> request, Map<String, String> additionalHeaders)
            throws IOException, AuthFailureError;

}
