package com.galvovo.utils;

import android.util.DisplayMetrics;

/**
 * Holds the screen metrics object of the app for layout adaptation. init keeps the object
 * itself, so values filled into it later are seen too.
 */
public class UIDisplayAdaptiveUtil {

    /**
     * Created when the class loads, so getInstance never returns null; metrics stays null until
     * init.
     */
    private static final UIDisplayAdaptiveUtil INSTANCE = new UIDisplayAdaptiveUtil();

    private DisplayMetrics metrics;

    private UIDisplayAdaptiveUtil() {
    }

    public static UIDisplayAdaptiveUtil getInstance() {
        return INSTANCE;
    }

    public void init(DisplayMetrics metrics) {
        this.metrics = metrics;
    }
}
