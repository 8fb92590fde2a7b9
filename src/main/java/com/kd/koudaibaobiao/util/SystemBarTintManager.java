package com.kd.koudaibaobiao.util;

import android.app.Activity;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

/**
 * A coloured view the height of the status bar, laid over the top of the window's decor view;
 * meant for windows with a translucent status bar.
 */
public class SystemBarTintManager {

	private final View statusBarTintView;
	private boolean tintEnabled;

	public SystemBarTintManager(Activity activity) {
		ViewGroup decorView = (ViewGroup) activity.getWindow().getDecorView();
		statusBarTintView = new View(activity);
		FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(
				ViewGroup.LayoutParams.MATCH_PARENT, Tool.getStatusBarHeight(activity));
		params.gravity = Gravity.TOP;
		statusBarTintView.setLayoutParams(params);
		// Hidden until setStatusBarTintEnabled(true). Each new instance adds its own view to the
		// decor.
		statusBarTintView.setVisibility(View.GONE);
		decorView.addView(statusBarTintView);
	}

	/** Shows or hides the tint. */
	public void setStatusBarTintEnabled(boolean enabled) {
		tintEnabled = enabled;
		statusBarTintView.setVisibility(enabled ? View.VISIBLE : View.GONE);
	}

	public void setStatusBarTintColor(int color) {
		statusBarTintView.setBackgroundColor(color);
	}

	/** Sets the tint view's visibility (View.VISIBLE, INVISIBLE or GONE) while the tint is enabled. */
	public void setStatusBarVisiable(int visibility) {
		// Ignored while the tint is disabled, so a disabled tint stays hidden.
		if (tintEnabled) {
			statusBarTintView.setVisibility(visibility);
		}
	}
}
