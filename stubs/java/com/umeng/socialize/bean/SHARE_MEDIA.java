// Stand-in for Umeng social's platform enum (com.umeng.socialize.bean.SHARE_MEDIA): written here from
// the app's callers, not the real SDK. Only the platforms the app names.
package com.umeng.socialize.bean;

public enum SHARE_MEDIA {
    SINA, WEIXIN, WEIXIN_CIRCLE, QQ, QZONE, SMS
}
