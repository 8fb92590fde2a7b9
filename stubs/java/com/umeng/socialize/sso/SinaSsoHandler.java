// Stand-in for Umeng social's SinaSsoHandler: written here from the app's callers, not the real SDK.
package com.umeng.socialize.sso;

import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;

public class SinaSsoHandler extends UMSsoHandler {
    public SinaSsoHandler() {
        this(null);
    }

    public SinaSsoHandler(Context context) {
        super(context, null, null);
    }

    @Override
    public SHARE_MEDIA getPlatform() {
        return SHARE_MEDIA.SINA;
    }

    @Override
    protected String getClientPackage() {
        return "com.sina.weibo";
    }
}
