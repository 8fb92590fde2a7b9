package com.kd.koudaibaobiao;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.os.SystemClock;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.Transformation;
import android.widget.TextView;

import com.kd.stubbackend.StubBackend;

import java.io.File;
import java.io.FileOutputStream;
import java.io.OutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.util.ReflectionHelpers;

/**
 * The start: runs the app under Robolectric against the stand-in backend. Not a test (surefire's
 * default includes leave it out); run it with {@code mvn -B -q test -Dtest=AppLauncher}.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi") // a 720x1280 px screen, the size of the snapshots
public class AppLauncher {

	/**
	 * Marked as a test so that the Robolectric runner starts it.
	 */
	@Test
	public void launch() throws Exception {
		StubBackend backend = AppTestSupport.backend();
		try {
			Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
			// Waits in real time while request threads answer; the looper runs between waits.
			AppTestSupport.settle(500);
			snapshot(splash, "1-splash");
			// Moves the looper clock past the splash's 2 s. The activity it starts is not launched
			// by Robolectric, so it is read from the application and built by hand.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
			Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
			System.out.println("splash finished: " + splash.isFinishing() + ", next: " + next.getComponent().getClassName());
			Activity main = Robolectric.buildActivity(MainActivity.class, next).setup().get();
			AppTestSupport.settle(3000);
			snapshot(main, "2-main");
			((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(1).performClick();
			AppTestSupport.settle(3000);
			// The tab's loading view gives way at the latest after 2 s; one frame starts the 300 ms fade.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(2000));
			draw(main.getWindow().getDecorView(), Bitmap.createBitmap(720, 1280, Bitmap.Config.ARGB_8888));
			// 400 ms goes past the 300 ms fade, so the snapshot shows where the fade ends.
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(400));
			snapshot(main, "3-product");
		} finally {
			backend.stop();
		}
	}

	private static void snapshot(Activity activity, String name) throws Exception {
		View decor = activity.getWindow().getDecorView();
		// 720x1280 px is the qualifiers' 360x640 dp at xhdpi's factor of 2.
		int width = 720, height = 1280;
		decor.measure(View.MeasureSpec.makeMeasureSpec(width, View.MeasureSpec.EXACTLY),
				View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
		// Measured and laid out explicitly, so every snapshot has exactly this size.
		decor.layout(0, 0, width, height);
		Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
		draw(decor, bitmap);
		File dir = new File("target/screens");
		dir.mkdirs();
		OutputStream out = new FileOutputStream(new File(dir, name + ".png"));
		try {
			bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
		} finally {
			out.close();
		}
		StringBuilder texts = new StringBuilder();
		collectTexts(decor, texts);
		System.out.println("== " + name + " (" + activity.getClass().getSimpleName() + "): " + texts);
	}

	/** Draws a frame at the clock's time, as the device would, so that animations show their state at that time. */
	private static void draw(View decor, Bitmap bitmap) {
		ReflectionHelpers.setField(ReflectionHelpers.getField(decor, "mAttachInfo"), "mDrawingTime", SystemClock.uptimeMillis());
		decor.draw(new Canvas(bitmap));
	}

	/** The texts drawn: of visible views, and of views an animation draws and has not faded out. */
	private static void collectTexts(View view, StringBuilder texts) {
		Animation animation = view.getAnimation();
		// A hidden view that an animation still draws, such as one fading out, counts as drawn.
		if (view.getVisibility() != View.VISIBLE && animation == null) {
			return;
		}
		// An ended animation can keep its last frame. Alpha 0 there means the view is drawn
		// invisible.
		if (animation != null && animation.hasEnded()) {
			Transformation end = new Transformation();
			animation.getTransformation(SystemClock.uptimeMillis(), end);
			if (end.getAlpha() == 0) {
				return;
			}
		}
		if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
			texts.append('[').append(((TextView) view).getText()).append("] ");
		}
		if (view instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) view;
			for (int i = 0; i < group.getChildCount(); i++) {
				collectTexts(group.getChildAt(i), texts);
			}
		}
	}
}
