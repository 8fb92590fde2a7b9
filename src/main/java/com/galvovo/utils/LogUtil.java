/*
 * Sends debug messages to the Android log; a null message is printed as "null".
 */
package com.galvovo.utils;

/**
 * Debug logging.
 */
public class LogUtil {

    public static void Log(String tag, String msg) {
        android.util.Log.d(tag, String.valueOf(msg));
    }
}
