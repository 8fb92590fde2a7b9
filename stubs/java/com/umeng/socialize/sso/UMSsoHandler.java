// Stand-in for the common base of Umeng social's SSO handlers: written here from the app's callers,
// not the real SDK. It keeps the app id and key it is given; isClientInstalled asks the
// PackageManager whether the platform's client app is installed (false without a Context).
package com.umeng.socialize.sso;

import android.content.Context;
import android.content.pm.PackageManager;

import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeConfig;

public abstract class UMSsoHandler {
    protected final Context context;
    protected final String appId;
    protected final String appKey;

    protected UMSsoHandler(Context context, String appId, String appKey) {
        this.context = context;
        this.appId = appId;
        this.appKey = appKey;
    }

    public abstract SHARE_MEDIA getPlatform();

    /** Package name of the platform's client app. */
    protected abstract String getClientPackage();

    public void addToSocialSDK() {
        SocializeConfig.addGlobalHandler(this);
    }

    public boolean isClientInstalled() {
        if (context == null) {
            return false;
        }
        try {
            context.getPackageManager().getPackageInfo(getClientPackage(), 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }
}
