// Stand-in for Tencent MTA's StatConfig: written here from the app's callers, not the real SDK.
// It keeps the install channel it is given.
package com.tencent.stat;

public class StatConfig {
    static String installChannel;

    public static void setInstallChannel(String channel) {
        installChannel = channel;
    }
}
