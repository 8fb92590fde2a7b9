/*
 * Drives SplashActivity under Robolectric against the StubBackend and checks what a launch leaves
 * behind. These are the config and insurance categories stored on KDBBApplication.app, the device
 * report it sends, the hand-over to MainActivity and the red-dot session flags. Each test waits on
 * background requests through AppTestSupport.settleUntil, polling state on the application object.
 * Tests advance the main looper's clock 2000 ms before looking for a started activity.
 * launchAndReport counts received requests before and after, so it can be called twice in one
 * test.
 */
package com.kd.koudaibaobiao.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.widget.ImageView;

import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.SplashActivity;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.util.global.GlobalConfigService;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.kd.stubbackend.StubBackend;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashTest {

	/**
	 * Shorthand for the static application instance whose session and config values the assertions
	 * read.
	 */
	private static KDBBApplication app() {
		return KDBBApplication.app;
	}

	@Test
	public void storesTheConfigAndCategoriesThenHandsOverToMain() {
		// The backend's own config data supplies the expected values, so the assertions hold for
		// whatever the fixture contains.
		StubBackend backend = AppTestSupport.backend();
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
		// Both the config-completed flag and the stored category list must be in place before any
		// value is read, so the wait checks both conditions together.
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app().isGlobalConfCompleted() && app().getSessionVal("insuranceCategorySp") != null;
			}
		}));
		// The login URL from the config's dataUrl object must have been copied into the app's
		// action URL table under the login key.
		assertEquals(backend.data("config").getAsJsonObject("dataUrl").get("userLogin").getAsString(), app().getActionUrl(G_URL.GCK_API_SERVICE_URL_LOGIN_KEY));
		assertEquals(backend.data("config").get("callCenter").getAsString(), app().getConfVal(G_URL.GCK_VAL_APP_TELE));
		// The config version is kept as a session value; the device-report test checks it is sent
		// back on a later launch.
		assertEquals(backend.data("config").get("configVersion").getAsString(), app().getSessionVal("configVersion"));
		assertTrue(app().getSessionVal("insuranceCategorySp").contains("channelName"));

		// Two seconds of main-looper time pass before the started activity is read.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(MainActivity.class.getName(), next.getComponent().getClassName());
		// CLEAR_TOP is checked by bit mask so that other flags set alongside it do not fail the
		// check.
		assertTrue((next.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertTrue(splash.isFinishing());
	}

	@Test
	public void aTaskBroughtToTheFrontJustFinishesTheSplash() {
		AppTestSupport.backend();
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT marks a launch into an existing task; the splash must
		// already be finishing once setup returns.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), SplashActivity.class)
				.addFlags(Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT);
		SplashActivity splash = Robolectric.buildActivity(SplashActivity.class, intent).setup().get();
		assertTrue(splash.isFinishing());
		// Even after the same 2000 ms the first test waits, nothing may have been started.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
	}

	@Test
	public void theDeviceReportReachesTheStandInWithTheInstallTimeOnlyOnTheFirstLaunch() {
		StubBackend backend = AppTestSupport.backend();
		Map<String, String> report = launchAndReport(backend);
		// A first run reports its install time.
		assertTrue(report.get("installed_time").matches("\\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d"));
		// Only the presence of the identity, user and network keys is checked, not their values.
		assertTrue(report.containsKey("identifyID") && report.containsKey("uid") && report.containsKey("net_type"));

		// Once handed over to the main screen, the next launch is not the first: it keeps the stored config version.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
		// Read after the hand-over, so it is the version the first launch stored.
		String configVersion = app().getSessionVal("configVersion");
		// On the second launch installed_time is sent as an empty string rather than left out of
		// the report.
		assertEquals("", launchAndReport(backend).get("installed_time"));
		List<Map<String, String>> configs = backend.received("/app/config");
		// The newest config request is the one the second launch sent, and it must carry the
		// stored version.
		assertEquals(configVersion, configs.get(configs.size() - 1).get("configVersion"));
	}

	@Test
	public void whenTheConfigRequestTimesOutTheNextStartUsesTheStoredConfig() {
		final StubBackend backend = AppTestSupport.backend();
		launchAndReport(backend);
		// The app starts again (a new config service over the same files); the stand-in answers nothing while
		// the test holds it, so the config request times out after its 5 s.
		app().globalConfigService = new GlobalConfigService(app().getFilesDir().getAbsolutePath(), app());
		// The lock is held for the whole wait, so config completion can only come after the
		// request's timeout, from the files the first launch saved; settleUntil must allow longer
		// than that timeout.
		synchronized (backend) {
			app().loadGlobalConfigInBackground();
			assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return app().isGlobalConfCompleted();
				}
			}));
		}
		// The login URL still matches the backend data, so the stored config was loaded rather
		// than left empty.
		assertEquals(backend.data("config").getAsJsonObject("dataUrl").get("userLogin").getAsString(), app().getActionUrl(G_URL.GCK_API_SERVICE_URL_LOGIN_KEY));
	}

	/** Starts a splash and answers its device report, once the config has come too. */
	private static Map<String, String> launchAndReport(final StubBackend backend) {
		// Counting first lets this helper be called more than once in a test and still wait for a
		// fresh report.
		final int before = backend.received("/app/device-report").size();
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The config condition is included so callers can read config session values right
				// after the helper returns.
				return backend.received("/app/device-report").size() > before && app().isGlobalConfCompleted();
			}
		}));
		List<Map<String, String>> after = backend.received("/app/device-report");
		// The newest report is the one this launch sent.
		return after.get(after.size() - 1);
	}

	@Test
	public void theRedDotCheckSetsTheDotsAndTheMoreTabBadgeOnlyForNewerServerTimes() {
		AppTestSupport.backend();
		// With all three last-seen times set high, the check must leave the red-dot flags unset.
		checkRedDots("2000000000");
		assertNull(app().getSessionVal("isRedDot"));
		assertNull(app().getSessionVal("isActiveCenterRedDot"));
		// With the stored times at "1", all four flags must become "true".
		checkRedDots("1");
		// The flag name is the assertion message, so a failure says which dot was not set.
		for (String dot : new String[] {"isRedDot", "isActiveCenterRedDot", "isNoticeCenterRedDot", "isNewsCenterRedDot"}) {
			assertEquals(dot, "true", app().getSessionVal(dot));
		}
		// The main screen's "更多" tab shows the red badge.
		MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
		// The tab icon is found by its tag, and its drawable is compared by the resource it was
		// created from.
		ImageView moreIcon = (ImageView) main.findViewById(R.id.ll_indicator).findViewWithTag("icon_tag_3");
		assertEquals(R.drawable.tabicon_3_rednormal, shadowOf(moreIcon.getDrawable()).getCreatedFromResId());
	}

	/** Runs a splash with the given stored last-seen times until its red-dot answer is handled. */
	private static void checkRedDots(String storedTime) {
		// All three last-seen keys get the same value, so the outcome does not depend on which one
		// the check compares.
		for (String key : new String[] {"lastActivityTime", "lastNoticeTime", "lastNewsTime"}) {
			app().setSessionVal(key, storedTime);
		}
		// Cleared first because the wait below ends when discovery_refresh reads "1"; a "1" left
		// from an earlier call would end the wait at once.
		app().setSessionVal("discovery_refresh", "");
		Robolectric.buildActivity(SplashActivity.class).setup();
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return "1".equals(app().getSessionVal("discovery_refresh"));
			}
		}));
	}
}
