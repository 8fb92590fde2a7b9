package com.kd.koudaibaobiao;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.stubbackend.StubBackend;

import java.util.concurrent.Callable;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

/** Shared by the app's tests: one stand-in backend for the whole run, and waits on the paused main looper. */
public final class AppTestSupport {

	private static StubBackend backend;

	private AppTestSupport() {
	}

	/** The stand-in backend, started once for the run; the app is pointed at it through the JVM's proxy setting. */
	public static synchronized StubBackend backend() {
		if (backend == null) {
			backend = StubBackend.start(0);
		}
		// The proxy is applied on every call, not only when the backend starts.
		backend.useAsProxy();
		return backend;
	}

	/** Runs the main looper for the given time while the request threads finish. */
	public static void settle(long millis) {
		// Uses wall time: idle() runs only work that is due now and doesn't move the looper clock.
		long end = System.currentTimeMillis() + millis;
		do {
			shadowOf(Looper.getMainLooper()).idle();
			sleep(20);
		} while (System.currentTimeMillis() < end);
		// A last idle runs whatever arrived during the final sleep.
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper until the condition holds, at most 10 s; answers whether it came to hold. */
	public static boolean settleUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (System.currentTimeMillis() < end) {
				shadowOf(Looper.getMainLooper()).idle();
				if (condition.call()) {
					return true;
				}
				sleep(20);
			}
			// One more check after the deadline, so a condition that came true during the last
			// sleep still counts.
			return condition.call();
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Moves the main looper's clock on (the code posts delayed work) while the request threads answer, until the condition holds, at most 10 s. */
	public static boolean passUntil(Callable<Boolean> condition) {
		long end = System.currentTimeMillis() + 10000;
		try {
			while (!condition.call()) {
				if (System.currentTimeMillis() > end) {
					return false;
				}
				// Each round moves the looper clock 100 ms, so delayed posts run. The 10 s limit
				// is wall time, not looper time.
				shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
				sleep(20);
			}
			return true;
		} catch (Exception e) {
			throw new RuntimeException(e);
		}
	}

	/** Starts the app as a person does: the splash, its 2 s, then the main screen it hands over to. */
	public static MainActivity startApp() {
		backend();
		// EventBus.getDefault() is static: drop the apps and activities earlier tests left subscribed.
		org.robolectric.util.ReflectionHelpers.setStaticField(de.greenrobot.event.EventBus.class, "defaultInstance", null);
		// The reset also dropped the application's subscription, so it is registered again.
		de.greenrobot.event.EventBus.getDefault().register(KDBBApplication.app);
		Robolectric.buildActivity(SplashActivity.class).setup();
		// Waits up to 10 s for the global config. Only then is the 2 s moved on, so the splash
		// hands over after the config has been loaded.
		settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return KDBBApplication.app.isGlobalConfCompleted();
			}
		});
		shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		MainActivity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
		settle(300);
		return main;
	}

	/** The texts of the visible TextViews under a view, each followed by '|'. */
	public static String texts(View view) {
		StringBuilder out = new StringBuilder();
		// A hidden ViewGroup hides its whole subtree, and a hidden TextView adds nothing.
		if (view instanceof TextView && view.getVisibility() == View.VISIBLE) {
			out.append(((TextView) view).getText()).append('|');
		}
		if (view instanceof ViewGroup && view.getVisibility() == View.VISIBLE) {
			for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
				out.append(texts(((ViewGroup) view).getChildAt(i)));
			}
		}
		return out.toString();
	}

	private static void sleep(long millis) {
		try {
			Thread.sleep(millis);
		} catch (InterruptedException e) {
			// Restores the interrupt flag that catching the exception cleared.
			Thread.currentThread().interrupt();
		}
	}
}
