/*
 * Wraps a private SharedPreferences file named "users" in a process-wide singleton so callers can
 * read and write typed settings by key. init must run once with any Context before getInstance,
 * which throws otherwise. Every put method shares one Editor: with bCommit false a value is only
 * staged, and it reaches storage when a later committing put, commit or clear commits that editor.
 * Getters read straight from the preferences and fall back to the caller's default when the store
 * is unavailable or the read throws.
 */
package com.kd.koudaibaobiao.util.config;

import android.content.Context;
import android.content.SharedPreferences;

public class ConfigrationService {

    /**
     * Set only by init; the first call wins and later calls with another Context are ignored.
     */
    private static ConfigrationService mInstance = null;
    private SharedPreferences mSettings = null;
    private SharedPreferences.Editor mSettingsEditor = null;
    /**
     * Key name kept for callers; no method in this class reads it.
     */
    public static final String SP_KEY_SCRENN_GARD_LIST = "SP_KEY_SCRENN_GARD_LIST";

    private ConfigrationService(Context context) {
        // Keeping the application context rather than the passed one stops a short-lived Context,
        // such as an Activity, from being retained by the singleton.
        Context applicationContext = context.getApplicationContext();
        if (applicationContext != null) {
            // If the application context is null both fields stay null and all puts return false.
            this.mSettings = applicationContext.getSharedPreferences("users", Context.MODE_PRIVATE);
            // This single editor is reused by every put, commit and clear, so staged changes
            // accumulate across calls until one of them commits.
            this.mSettingsEditor = this.mSettings.edit();
        }
    }

    public static void init(Context context) {
        if (mInstance == null) {
            mInstance = new ConfigrationService(context.getApplicationContext());
        }
    }

    public static ConfigrationService getInstance() {
        if (mInstance == null) {
            throw new IllegalStateException("Use ConfigrationService before initialize!");
        }

        return mInstance;
    }

    /**
     * Returns an empty string when the key is absent.
     */
    public String getString(String entry) {

        return getString(entry, "");
    }

    /**
     * Both lifecycle hooks do nothing and always return true.
     */
    public boolean start() {
        return true;
    }

    public boolean stop() {
        return true;
    }

    /**
     * Example: putString("a", "x", false) then putInt("b", 1) writes both keys, because the second
     * call commits the shared editor that still holds the staged first value. Returns commit's
     * result when bCommit is true, otherwise true as soon as the value is staged.
     */
    public boolean putString(String entry, String value, boolean bCommit) {
        boolean bResult = false;

        if (null == this.mSettingsEditor) {
            bResult = false;
        } else {
            this.mSettingsEditor.putString(entry.toString(), value);

            if (bCommit) {
                bResult = this.mSettingsEditor.commit();
            } else {
                bResult = true;
            }
        }

        return bResult;
    }

    public boolean putString(String entry, String value) {
        return putString(entry, value, true);
    }

    public boolean putInt(String entry, int value, boolean bCommit) {
        boolean bResult = false;

        if (null == this.mSettingsEditor) {
            bResult = false;
        } else {
            this.mSettingsEditor.putInt(entry.toString(), value);

            if (bCommit) {
                bResult = this.mSettingsEditor.commit();
            } else {
                bResult = true;
            }
        }
        return bResult;
    }

    public boolean putInt(String entry, int value) {
        return putInt(entry, value, true);
    }

    public boolean putFloat(String entry, float value, boolean bCommit) {

        boolean bResult = false;

        if (null == this.mSettingsEditor) {
            bResult = false;
        } else {
            this.mSettingsEditor.putFloat(entry.toString(), value);

            if (bCommit) {
                bResult = this.mSettingsEditor.commit();
            } else {
                bResult = true;
            }
        }

        return bResult;
    }

    public boolean putFloat(String entry, float value) {
        return putFloat(entry, value, true);
    }

    public boolean putBoolean(String entry, boolean value, boolean bCommit) {
        boolean bResult = false;

        if (null == this.mSettingsEditor) {
            bResult = false;
        } else {
            this.mSettingsEditor.putBoolean(entry.toString(), value);

            if (bCommit) {
                bResult = this.mSettingsEditor.commit();
            } else {
                bResult = true;
            }
        }

        return bResult;
    }

    public boolean putBoolean(String entry, boolean value) {
        return putBoolean(entry, value, true);
    }

    public String getString(String entry, String defaultValue) {
        String strRes = defaultValue;

        if (null != this.mSettingsEditor) {
            try {
                // If the key holds a value of another type, SharedPreferences throws
                // ClassCastException; it is caught here so the default is returned instead.
                strRes = this.mSettings.getString(entry.toString(), strRes);
            } catch (Exception except) {
                  except.printStackTrace();
            }
        }

        return strRes;
    }

    public int getInt(String entry, int defaultValue) {
        int nRes = defaultValue;

        if (null != this.mSettingsEditor) {
            try {
                // Same fallback as getString: a stored value of another type yields defaultValue.
                nRes = this.mSettings.getInt(entry.toString(),nRes);
            } catch (Exception except) {
                except.printStackTrace();
            }
        }

        return nRes;
    }

    public float getFloat(String entry, float defaultValue) {
        float fRes = defaultValue;

        if (null != this.mSettingsEditor) {
            try {
                fRes = this.mSettings.getFloat(entry.toString(),fRes);
            } catch (Exception except) {
                except.printStackTrace();
            }
        }

        return fRes;
    }

    public boolean getBoolean(String entry, boolean defaultValue) {
        boolean bRes = defaultValue;

        if (null != this.mSettingsEditor) {
            try {
                bRes = this.mSettings.getBoolean(entry.toString(),bRes);
            } catch (Exception except) {
                except.printStackTrace();
            }
        }

        return bRes;
    }

    /**
     * Writes every value staged with bCommit false; returns false when no editor exists or the
     * synchronous write fails.
     */
    public boolean commit() {
        boolean bRet = false;

        if (null == this.mSettingsEditor) {
            bRet = false;
        } else {
            bRet = this.mSettingsEditor.commit();
        }

        return bRet;
    }

    /**
     * 清除所有设置值
     */
    public void clear() {
        // Android applies clear before the puts held in the same editor, so values staged earlier
        // without a commit are still written after the clear.
        this.mSettingsEditor.clear();
        this.mSettingsEditor.commit();
    }
}
