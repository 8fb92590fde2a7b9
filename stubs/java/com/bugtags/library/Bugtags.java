// Stand-in for the Bugtags SDK's entry class (com.bugtags.library.Bugtags): written here from the
// app's callers, not the real SDK. Nothing is reported anywhere: it keeps the key, application and
// invocation event it is started with and the activity that is in front; touches pass untouched.
package com.bugtags.library;

import android.app.Activity;
import android.app.Application;
import android.view.MotionEvent;

public class Bugtags {
    static String appKey;
    static Application application;
    static int invocationEvent;
    static Activity resumed;

    /**
     * Only stores the arguments; the real SDK begins reporting here.
     */
    public static void start(String appKey, Application application, int invocationEvent) {
        Bugtags.appKey = appKey;
        Bugtags.application = application;
        Bugtags.invocationEvent = invocationEvent;
    }

    public static void onResume(Activity activity) {
        resumed = activity;
    }

    public static void onPause(Activity activity) {
        if (resumed == activity) {
            resumed = null;
        }
    }

    public static void onDispatchTouchEvent(Activity activity, MotionEvent event) {
        // No invocation gesture opens a report here.
    }
}
