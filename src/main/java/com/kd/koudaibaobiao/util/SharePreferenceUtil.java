/*
 * Lazily created singleton over one private preferences file, opened on the application context so
 * that holding it does not keep an activity alive.
 */
package com.kd.koudaibaobiao.util;

import android.content.Context;
import android.content.SharedPreferences;

/**
 * The app's stored key/value strings (session id, user name, uid).
 */
public class SharePreferenceUtil {

    private static final String FILE_NAME = "kdbb_preferences";
    private static SharePreferenceUtil instance;

    private final Context context;
    private final SharedPreferences preferences;

    private SharePreferenceUtil(Context context) {
        this.context = context;
        preferences = context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE);
    }

    public static synchronized SharePreferenceUtil getInstance(Context context) {
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        // Rebuilt only when the application context differs from the one it holds; otherwise the
        // same instance is returned.
        if (instance == null || instance.context != app) {
            instance = new SharePreferenceUtil(app);
        }
        return instance;
    }

    /** The stored value, or "" when there is none. */
    public String getData(String key) {
        return preferences.getString(key, "");
    }

    public void setData(String key, String value) {
        // apply saves in the background, but a following getData already sees the new value.
        preferences.edit().putString(key, value).apply();
    }
}
