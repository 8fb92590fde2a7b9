package com.kd.koudaibaobiao.util;

import android.app.Activity;
import android.os.Build;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;

/**
 * Colours the status bar of one activity: directly on API 21+, and on API 19-20 through a
 * translucent bar with a tint view while the content keeps clear of the bar.
 */
public class SystemBarTintAdjustManager {

	private static SystemBarTintAdjustManager instance;

	private Activity activity;

	private SystemBarTintAdjustManager() {
	}

	public static synchronized SystemBarTintAdjustManager getInstance() {
		if (instance == null) {
			instance = new SystemBarTintAdjustManager();
		}
		return instance;
	}

	/**
	 * Returns this for chaining. The instance is shared, so call this right before setStatusBar.
	 */
	public SystemBarTintAdjustManager setActivity(Activity activity) {
		this.activity = activity;
		return this;
	}

	/**
	 * @param colorRes colour resource of the bar
	 * @param enabled  false leaves the window's own status bar as it is
	 */
	public void setStatusBar(int colorRes, boolean enabled) {
		// Does nothing below API 19, which has no translucent status bar.
		if (activity == null || !enabled || Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return;
		}
		int color = activity.getResources().getColor(colorRes);
		Window window = activity.getWindow();
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
			// Clears a translucent flag the theme may set. Otherwise the colour below would not
			// show.
			window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			// setStatusBarColor only takes effect with this flag.
			window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
			window.setStatusBarColor(color);
		} else {
			window.addFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
			ViewGroup content = (ViewGroup) activity.findViewById(android.R.id.content);
			View root = content == null ? null : content.getChildAt(0);
			if (root != null) {
				// Pads the content below the translucent bar so the tint view does not cover it.
				root.setFitsSystemWindows(true);
			}
			SystemBarTintManager tintManager = new SystemBarTintManager(activity);
			tintManager.setStatusBarTintEnabled(true);
			tintManager.setStatusBarTintColor(color);
		}
		// The activity is not kept once its bar is set.
		activity = null;
	}
}
