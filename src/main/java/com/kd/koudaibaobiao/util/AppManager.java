package com.kd.koudaibaobiao.util;

import android.app.Activity;
import android.content.Context;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Keeps the app's open activities so that leaving the app can finish all of them.
 */
public class AppManager {

	private static AppManager instance;

	/** Weak, so a destroyed activity is not kept alive here. */
	private final List<WeakReference<Activity>> activities = new ArrayList<WeakReference<Activity>>();

	private AppManager() {
	}

	/**
	 * Synchronized so concurrent first calls create only one instance.
	 */
	public static synchronized AppManager getAppManager() {
		if (instance == null) {
			instance = new AppManager();
		}
		return instance;
	}

	public synchronized void addActivity(Activity activity) {
		// Drops cleared references, finishing activities and an earlier entry of this same
		// activity. Each live activity is then listed once.
		Iterator<WeakReference<Activity>> it = activities.iterator();
		while (it.hasNext()) {
			Activity a = it.next().get();
			if (a == null || a.isFinishing() || a == activity) {
				it.remove();
			}
		}
		activities.add(new WeakReference<Activity>(activity));
	}

	/**
	 * Finishes every activity still open.
	 */
	public synchronized void AppExit(Context context) {
		for (WeakReference<Activity> ref : activities) {
			Activity a = ref.get();
			// Activities already finishing are skipped rather than finished again.
			if (a != null && !a.isFinishing()) {
				a.finish();
			}
		}
		// Emptied, since every listed activity is now finished or gone.
		activities.clear();
	}
}
