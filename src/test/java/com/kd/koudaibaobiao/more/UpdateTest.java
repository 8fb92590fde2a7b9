/*
 * Robolectric tests for the update flow. The first test confirms the update dialog, waits for the
 * download and checks that one installer intent points at a complete APK under kdlc/download on
 * external storage. The second test resets the static KDBBApplication.updateChecked before each
 * startApp so that the automatic check runs again, then checks that an unforced version marked "do
 * not remind" stays quiet while a forced one is shown.
 */
package com.kd.koudaibaobiao.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Intent;
import android.os.Environment;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.CheckBox;

import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;
import java.util.zip.ZipFile;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UpdateTest {

	/**
	 * Unlike the helper of the same name in MoreTabTest, this one returns null when no dialog is
	 * showing, so assertNotNull can test the forced case.
	 */
	private static AlertDialog updateDialog() {
		AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.version_name) != null;
			}
		});
		AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
		return d != null && d.isShowing() ? d : null;
	}

	@Test
	public void okDownloadsTheApkAndHandsItToTheInstallerOnce() throws Exception {
		// The download is written to external storage, so that storage must report as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		MainActivity main = AppTestSupport.startApp();
		((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(3).performClick();
		AppTestSupport.settle(100);
		// Clears the activities started by opening the tab, so the next one queued is the
		// installer.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
		main.findViewById(R.id.checkupdate).performClick();
		updateDialog().findViewById(R.id.umeng_update_id_ok).performClick();
		AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		// The extra 500 ms gives a second installer start time to arrive; the assertNull that
		// follows then proves only one was queued.
		AppTestSupport.settle(500);
		Intent installer = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertNull(shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity());
		assertEquals(Intent.ACTION_VIEW, installer.getAction());
		assertEquals("application/vnd.android.package-archive", installer.getType());
		File apk = new File(installer.getData().getPath());
		assertEquals(new File(Environment.getExternalStorageDirectory(), "kdlc/download").getPath(), apk.getParent());
		// A ZipFile opens only when the central directory at the end of the file is present, so a
		// partial download fails here.
		ZipFile zip = new ZipFile(apk); // complete: the zip's directory is at its end
		assertNotNull(zip.getEntry("assets/filler.bin"));
		zip.close();
	}

	@Test
	public void automaticCheckShowsTheDialogUnlessThatUnforcedVersionIsNotToBeRemindedOf() {
		KDBBApplication.updateChecked = false;
		AppTestSupport.startApp();
		// The automatic check runs after a delay, so the main looper is advanced 5 seconds before
		// the dialog is looked for.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		AlertDialog dialog = updateDialog();
		((CheckBox) dialog.findViewById(R.id.umeng_update_id_check)).setChecked(true);
		// Ticking the check box before Cancel marks this version as one not to be reminded of.
		dialog.findViewById(R.id.umeng_update_id_cancel).performClick();

		KDBBApplication.updateChecked = false;
		// The restart must send exactly one more /app/upgrade request, while the latest dialog
		// stays the earlier one, which shows no new dialog appeared.
		int asked = AppTestSupport.backend().received("/app/upgrade").size();
		AppTestSupport.startApp();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return KDBBApplication.updateChecked;
			}
		}));
		assertEquals(asked + 1, AppTestSupport.backend().received("/app/upgrade").size());
		assertSame(dialog, ShadowAlertDialog.getLatestAlertDialog());

		// Once that version is a forced one, the automatic check shows it all the same.
		AppTestSupport.backend().data("app").getAsJsonObject("upgrade").addProperty("force", true);
		// The backend answer now carries force true; finally resets it to false for other tests.
		try {
			KDBBApplication.updateChecked = false;
			AppTestSupport.startApp();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(5));
			AlertDialog forced = updateDialog();
			assertNotNull(forced);
			assertNotSame(dialog, forced);
		} finally {
			AppTestSupport.backend().data("app").getAsJsonObject("upgrade").addProperty("force", false);
		}
	}
}
