/*
 * Starts the app through the splash and main screens against the stub backend, and checks that the
 * home tab shows the text 健康无忧重疾险 served by the backend.
 */
package com.kd.koudaibaobiao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;

import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class AppStartTest {

	@Test
	public void splashHandsOverToMainWhoseHomeTabShowsTheBackendsContent() {
		final MainActivity main = AppTestSupport.startApp();
		// settleUntil gives up with false after 10 s, so a home tab that never shows the text
		// fails here.
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.texts(main.findViewById(R.id.fragment_home)).contains("健康无忧重疾险");
			}
		}));
		assertEquals(View.VISIBLE, main.findViewById(R.id.fragment_home).getVisibility());
	}
}
