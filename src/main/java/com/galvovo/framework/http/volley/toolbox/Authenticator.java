package com.galvovo.framework.http.volley.toolbox;

import com.galvovo.framework.http.volley.AuthFailureError;

/**
 * 应用请求的认证消息接口，实现 {@link Authenticator} 向 Volley 提供您的验证认证令牌。
 */
public interface Authenticator {
    /**
     * 返回认证令牌，这种方法是同步的请求。
     */
    public String getAuthToken() throws AuthFailureError;
 
    /**
     * 验证令牌，无效请求
     */
    public void invalidateAuthToken(String authToken);
}
