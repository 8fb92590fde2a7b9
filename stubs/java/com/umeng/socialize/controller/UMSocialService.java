// Stand-in for Umeng social's UMSocialService: written here from the app's callers, not the real SDK.
// The working implementation is in UMServiceFactory; nothing leaves the device.
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

public interface UMSocialService {
    SocializeConfig getConfig();

    void setShareMedia(BaseShareContent content);

    void postShare(Activity activity, SHARE_MEDIA platform, SocializeListeners.SnsPostListener listener);

    void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener);

    void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener);
}
