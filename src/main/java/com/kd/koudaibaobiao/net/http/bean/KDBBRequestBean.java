/*
 * Supplies the settings the framework's RequestBean asks for on each request: no tag, no
 * parameters, no caching, a session cookie when one is stored, and a fixed retry policy.
 */
package com.kd.koudaibaobiao.net.http.bean;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.util.SharePreferenceUtil;
import com.kd.koudaibaobiao.util.Tool;
import com.galvovo.framework.http.bean.RequestBean;
import com.galvovo.framework.http.volley.DefaultRetryPolicy;
import com.galvovo.framework.http.volley.RetryPolicy;

import java.util.HashMap;
import java.util.Map;

public class KDBBRequestBean extends RequestBean {
    @Override
    public Object getTag() {
        return null;
    }

    @Override
    public HashMap<String, String> getParams() {
        return null;
    }

    @Override
    public Map<String, String> getCookie() {
        // Reads the stored "sessionid" preference on every call. A blank value gives null instead
        // of a map, so no Cookie header is sent, while abc123 gives Cookie: SESSIONID=abc123.
        String sessionId = SharePreferenceUtil.getInstance(KDBBApplication.app.getApplicationContext())
                .getData("sessionid");
        Map<String, String> map = null;
        if (!Tool.isBlank(sessionId)) {
            map = new HashMap<String, String>();
            map.put("Cookie", "SESSIONID=" + sessionId);
        }
        return map;
    }

    @Override
    public boolean isSetCache() {
        return false;
    }

    @Override
    public RetryPolicy getRetryPolicy() {
        // Initial timeout 3000 ms, at most 2 retries, backoff multiplier 1.0.
        return new DefaultRetryPolicy(
                3000,
                2,
                1.0F);
    }
}
