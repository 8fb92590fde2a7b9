package com.galvovo.sdk.component.interfaces;

import android.os.SystemClock;
import android.view.View;

/**
 * Click listener that drops a tap coming within MIN_CLICK_DELAY ms of the last one it let through.
 */
public abstract class NoDoubleClickListener implements View.OnClickListener {

    public static final int MIN_CLICK_DELAY = 1000;

    /**
     * Starting at -MIN_CLICK_DELAY lets the first tap through even within the first second after
     * boot, when now is below 1000.
     */
    private long lastClickTime = -MIN_CLICK_DELAY;

    @Override
    public void onClick(View v) {
        // Time since boot, which wall-clock changes do not move.
        long now = SystemClock.elapsedRealtime();
        if (now - lastClickTime >= MIN_CLICK_DELAY) {
            lastClickTime = now;
            onNoDoubleClick(v);
        }
    }

    public abstract void onNoDoubleClick(View v);
}
