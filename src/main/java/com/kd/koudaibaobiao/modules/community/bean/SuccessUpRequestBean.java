package com.kd.koudaibaobiao.modules.community.bean;

import com.kd.koudaibaobiao.net.http.bean.KDBBRequestBean;

import java.util.HashMap;

/**
 * Share report (success-up): the shared question, its link and the platform, sent as form params.
 */
public class SuccessUpRequestBean extends KDBBRequestBean {
    private String activity_id;
    private String activity_url;
    private String share_platform;

    public void setActivity_id(String activity_id) {
        this.activity_id = activity_id;
    }

    public void setActivity_url(String activity_url) {
        this.activity_url = activity_url;
    }

    public void setShare_platform(String share_platform) {
        this.share_platform = share_platform;
    }

    @Override
    public HashMap<String, String> getParams() {
        HashMap<String, String> params = new HashMap<String, String>();
        put(params, "activity_id", activity_id);
        put(params, "activity_url", activity_url);
        put(params, "share_platform", share_platform);
        return params;
    }

    // A field never set is left out rather than sent as null.
    private static void put(HashMap<String, String> params, String key, String value) {
        if (value != null) {
            params.put(key, value);
        }
    }
}
