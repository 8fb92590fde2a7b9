/*
 * Abstract Application base that apps extend, with an overridable openCrashRecord hook taking a
 * Context.
 */
package com.galvovo.sdk.component;

import android.app.Application;
import android.content.Context;

public abstract class BaseApplication extends Application {



    /**
     * 开启崩溃日志
     */
    public void openCrashRecord(Context context){

    }
}
