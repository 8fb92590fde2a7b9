// Stand-in for Umeng social's SocializeConfig (what UMSocialService.getConfig() returns): written here
// from the app's callers, not the real SDK. It keeps the SSO handlers it is given, per platform.
package com.umeng.socialize.bean;

import com.umeng.socialize.sso.UMSsoHandler;

import java.util.EnumMap;
import java.util.Map;

public class SocializeConfig {
    /** Handlers added with UMSsoHandler.addToSocialSDK(), shared by every service. */
    private static final Map<SHARE_MEDIA, UMSsoHandler> GLOBAL = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

    private final Map<SHARE_MEDIA, UMSsoHandler> handlers = new EnumMap<SHARE_MEDIA, UMSsoHandler>(SHARE_MEDIA.class);

    public void setSsoHandler(UMSsoHandler handler) {
        handlers.put(handler.getPlatform(), handler);
    }

    public static synchronized void addGlobalHandler(UMSsoHandler handler) {
        GLOBAL.put(handler.getPlatform(), handler);
    }
}
