// Stand-in for Umeng social's UMServiceFactory and its service: written here from the app's callers,
// not the real SDK. No share or sign-in ever leaves the device:
// - postShare calls onStart, then, later on the main thread as the real share returns from the
//   platform's client, onComplete(platform, 200, entity) when that client app is installed (WeChat
//   com.tencent.mm, QQ/QZone com.tencent.mobileqq; SMS and Sina need none), otherwise
//   onComplete(platform, CLIENT_NOT_INSTALLED, entity);
// - doOauthVerify calls onStart, then onCancel: there is no sign-in;
// - getPlatformInfo calls onStart, then onComplete(NOT_AUTHORIZED, empty map).
package com.umeng.socialize.controller;

import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.os.Handler;
import android.os.Looper;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;
import com.umeng.socialize.bean.SocializeEntity;
import com.umeng.socialize.controller.listener.SocializeListeners;
import com.umeng.socialize.media.BaseShareContent;

import java.util.HashMap;
import java.util.Map;

public class UMServiceFactory {
    public static final int OK = 200;
    public static final int CLIENT_NOT_INSTALLED = -1;
    public static final int NOT_AUTHORIZED = -2;

    private static final Map<String, UMSocialService> SERVICES = new HashMap<String, UMSocialService>();

    /** One service per descriptor. */
    public static synchronized UMSocialService getUMSocialService(String descriptor) {
        UMSocialService service = SERVICES.get(descriptor);
        if (service == null) {
            service = new LocalService(descriptor);
            SERVICES.put(descriptor, service);
        }
        return service;
    }

    private static class LocalService implements UMSocialService {
        private final SocializeConfig config = new SocializeConfig();
        private final SocializeEntity entity;
        private BaseShareContent shareContent;

        LocalService(String descriptor) {
            entity = new SocializeEntity(descriptor);
        }

        @Override
        public SocializeConfig getConfig() {
            return config;
        }

        @Override
        public void setShareMedia(BaseShareContent content) {
            shareContent = content;
        }

        @Override
        public void postShare(Activity activity, final SHARE_MEDIA platform, final SocializeListeners.SnsPostListener listener) {
            listener.onStart();
            String client = null;
            if (platform == SHARE_MEDIA.WEIXIN || platform == SHARE_MEDIA.WEIXIN_CIRCLE) {
                client = "com.tencent.mm";
            } else if (platform == SHARE_MEDIA.QQ || platform == SHARE_MEDIA.QZONE) {
                client = "com.tencent.mobileqq";
            }
            final boolean ok = client == null || isInstalled(activity, client);
            new Handler(Looper.getMainLooper()).post(new Runnable() {
                @Override
                public void run() {
                    listener.onComplete(platform, ok ? OK : CLIENT_NOT_INSTALLED, entity);
                }
            });
        }

        @Override
        public void doOauthVerify(Activity activity, SHARE_MEDIA platform, SocializeListeners.UMAuthListener listener) {
            listener.onStart(platform);
            listener.onCancel(platform);
        }

        @Override
        public void getPlatformInfo(Context context, SHARE_MEDIA platform, SocializeListeners.UMDataListener listener) {
            listener.onStart();
            listener.onComplete(NOT_AUTHORIZED, new HashMap<String, Object>());
        }
    }

    static boolean isInstalled(Context context, String packageName) {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(packageName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
