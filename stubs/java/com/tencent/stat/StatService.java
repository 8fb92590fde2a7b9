// Stand-in for Tencent MTA's StatService: written here from the app's callers, not the real SDK.
// Nothing is reported anywhere; it keeps what it is given. Declares no checked exception.
package com.tencent.stat;

import android.content.Context;

public class StatService {
    static Context context;
    static String appKey;
    static String sdkVersion;

    public static void startStatService(Context context, String appKey, String sdkVersion) {
        StatService.context = context.getApplicationContext();
        StatService.appKey = appKey;
        StatService.sdkVersion = sdkVersion;
    }
}
