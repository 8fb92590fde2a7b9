/*
 * Exercises registration, login and the saved-accounts list through the real activities, with the
 * StubBackend answering requests. Each screen is built by hand with Robolectric from the Intent
 * the previous screen started. next() pops that Intent and checks its class, so the tests follow
 * the path a user's taps would take. Waits go through until(), which fails with "timed out" when
 * AppTestSupport.passUntil returns false. The package-level static helpers here (login,
 * tapSelfTab, next, type, text, idle, until) are also imported by PolicyTest.
 */
package com.kd.koudaibaobiao.user;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.controls.FragmentIndicator;
import com.kd.koudaibaobiao.modules.user.usercenter.LoginActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.RegisterPasswordActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.RegisterPhoneActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.UserAgentActivity;
import com.kd.koudaibaobiao.util.SharePreferenceUtil;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

/** Registration, login and the saved accounts, against the stand-in backend (test account 13800138000 / kd123456). */
@RunWith(RobolectricTestRunner.class)
public class AccountTest {

	@Test
	public void loggedOutTabOpensRegistrationWhereANewPhoneRegistersAndTheTabShows() {
		MainActivity main = AppTestSupport.startApp();
		// No username has been saved yet, so tapping the self tab must start registration; the
		// second test saves one and gets login instead.
		tapSelfTab(main);
		RegisterPhoneActivity phoneStep = Robolectric.buildActivity(RegisterPhoneActivity.class, next(RegisterPhoneActivity.class)).setup().get();
		// Builds a phone number from the clock's low eight digits, zero-padded, so each run uses a
		// number the backend has not seen; a nanoTime ending in …00004321 gives 13900004321.
		String phone = "139" + String.format("%08d", System.nanoTime() % 100000000L);
		type(phoneStep, R.id.et_phone_number, phone);
		phoneStep.findViewById(R.id.tv_next).performClick();
		// The phone check goes to the backend, so the next screen is only started after its
		// answer.
		until(startedSomething());
		Intent toPassword = next(RegisterPasswordActivity.class);
		assertEquals(phone, toPassword.getStringExtra("phone"));

		RegisterPasswordActivity passwordStep = Robolectric.buildActivity(RegisterPasswordActivity.class, toPassword).setup().get();
		// The agreement link must open UserAgentActivity on a URL ending in /page/agreement.
		passwordStep.findViewById(R.id.tv_register_agreement).performClick();
		Intent agreement = next(UserAgentActivity.class);
		assertTrue(agreement.getStringExtra("url").endsWith("/page/agreement"));
		// The agreement screen is built only to check it starts with that URL; the test then
		// returns to the password step without closing it.
		Robolectric.buildActivity(UserAgentActivity.class, agreement).setup();
		// codeFor returns the verification code the backend issued for this phone.
		type(passwordStep, R.id.et_register_code, AppTestSupport.backend().codeFor(phone));
		type(passwordStep, R.id.et_register_password, "pw123456");
		passwordStep.findViewById(R.id.tv_register).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return KDBBApplication.app.isLogin();
			}
		});
		// A successful registration saves the phone as the last username, the same key the second
		// test sets to get the login screen.
		assertEquals(phone, SharePreferenceUtil.getInstance(main).getData("username"));
		// Both registration steps must be finishing, not only the one that sent the request.
		assertTrue(passwordStep.isFinishing() && phoneStep.isFinishing());
		// the new user's tab shows its empty state, whose button leads to the product tab
		final View empty = main.findViewById(R.id.rl_nodata);
		until(new Callable<Boolean>() {
			public Boolean call() {
				return empty.getVisibility() == View.VISIBLE;
			}
		});
		// mCurIndicator is a static field; it reads 2 until the empty state's button is tapped,
		// after which it must read 1.
		assertEquals(2, FragmentIndicator.mCurIndicator);
		main.findViewById(R.id.tv_gobtn).performClick();
		// A short idle lets the click's work on the main looper run before the index is read.
		idle(100);
		assertEquals(1, FragmentIndicator.mCurIndicator);
	}

	@Test
	public void afterAnEarlierLoginTheTabOpensLoginWithTheLastPhone() {
		MainActivity main = AppTestSupport.startApp();
		// Written after start but before the tap; the login screen must still open with this
		// number filled in.
		SharePreferenceUtil.getInstance(main).setData("username", "13800138000");
		tapSelfTab(main);
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, next(LoginActivity.class)).setup().get();
		assertEquals("13800138000", text(login, R.id.et_login_phone));
	}

	@Test
	public void aRegisteredPhoneGoesToLoginWithThePhoneFilledWhichBringsBackTheMainScreen() {
		AppTestSupport.startApp();
		RegisterPhoneActivity phoneStep = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
		type(phoneStep, R.id.et_phone_number, "13800138000");
		phoneStep.findViewById(R.id.tv_next).performClick();
		until(startedSomething());
		Intent toLogin = next(LoginActivity.class);
		// The toast tells the user the phone is already registered and to log in.
		assertEquals("手机号已经注册，直接登录", ShadowToast.getTextOfLatestToast());
		// toMain "1" goes with this path; the last assertion checks the login then returns to
		// MainActivity.
		assertEquals("1", toLogin.getStringExtra("toMain"));
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class, toLogin).setup().get();
		assertEquals("13800138000", text(login, R.id.et_login_phone));
		// The login brings the main screen that is there forward, keeping its tab, rather than a new one.
		type(login, R.id.et_login_password, "kd123456");
		login.findViewById(R.id.tv_login).performClick();
		until(startedSomething());
		// Both flags must be set; masking keeps any other flags on the Intent from failing the
		// check.
		int flags = Intent.FLAG_ACTIVITY_CLEAR_TOP | Intent.FLAG_ACTIVITY_SINGLE_TOP;
		assertEquals(flags, next(MainActivity.class).getFlags() & flags);
	}

	@Test
	public void aBadPhoneIsRefusedWithItsMessage() {
		AppTestSupport.startApp();
		RegisterPhoneActivity phoneStep = Robolectric.buildActivity(RegisterPhoneActivity.class).setup().get();
		// With the phone field empty the click must be refused by a toast, with no request.
		phoneStep.findViewById(R.id.tv_next).performClick();
		assertEquals("手机号码不能为空", ShadowToast.getTextOfLatestToast());
		// A number starting with 2 is refused as malformed, unlike the 13x and 139 numbers used
		// elsewhere.
		type(phoneStep, R.id.et_phone_number, "23800138000");
		phoneStep.findViewById(R.id.tv_next).performClick();
		assertEquals("手机号码输入不正确", ShadowToast.getTextOfLatestToast());
	}

	@Test
	public void aWrongPasswordShowsTheServersMessageThenTheRightOneLogsIn() {
		AppTestSupport.startApp();
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, "13800138000");
		type(login, R.id.et_login_password, "wrong-pw");
		login.findViewById(R.id.tv_login).performClick();
		// A ProgressDialog is also an AlertDialog, so it is excluded; otherwise the wait would end
		// on the loading dialog before the server's answer.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return ShadowAlertDialog.getLatestAlertDialog() instanceof AlertDialog
						&& !(ShadowAlertDialog.getLatestAlertDialog() instanceof ProgressDialog);
			}
		});
		// The dialog shows the message the backend returned for the wrong password.
		assertEquals("密码错误", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
		assertFalse(KDBBApplication.app.isLogin());
		type(login, R.id.et_login_password, "kd123456");
		login.findViewById(R.id.tv_login).performClick();
		// Success is seen as the login screen finishing; the login flag is checked after.
		until(new Callable<Boolean>() {
			public Boolean call() {
				return login.isFinishing();
			}
		});
		assertTrue(KDBBApplication.app.isLogin());
	}

	@Test
	public void theSavedAccountsMarkTheCurrentOneAndTheNewRowLogsOutIntoRegistration() {
		AppTestSupport.startApp();
		// The test account is logged in first, so its number is the current saved account.
		login();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_moreuser).performClick();
		ListView accounts = (ListView) login.findViewById(R.id.lv_login_moreuser);
		// Row 0 is built straight from the adapter, so the check does not depend on the list
		// having been laid out.
		View current = accounts.getAdapter().getView(0, null, accounts);
		// The current account is shown masked, keeping the first three and last four digits.
		assertEquals("138****8000", ((TextView) current.findViewById(R.id.moreuser)).getText().toString());
		assertEquals(View.VISIBLE, current.findViewById(R.id.moreuserimage).getVisibility());
		// The last adapter row is the add-account row; clicking it must log out and open
		// registration.
		accounts.getAdapter().getView(accounts.getCount() - 1, null, accounts).performClick();
		idle(0);
		assertFalse(KDBBApplication.app.isLogin());
		next(RegisterPhoneActivity.class);
		assertTrue(login.isFinishing());
	}

	@Test
	public void scrollingManySavedAccountsKeepsTheNewRowAndTheAccountRowsApart() {
		AppTestSupport.startApp();
		// Thirty numbers from 13800138010 to 13800138039, enough for the list to need scrolling.
		org.json.JSONArray saved = new org.json.JSONArray();
		for (int i = 10; i < 40; i++) {
			saved.put("138001380" + i);
		}
		KDBBApplication.app.setSessionVal(com.kd.koudaibaobiao.util.global.G.SHARED_USERLIST_KEY, saved.toString());
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		login.findViewById(R.id.iv_login_moreuser).performClick();
		idle(0);
		ListView accounts = (ListView) login.findViewById(R.id.lv_login_moreuser);
		// Scrolls 40 px at a time, idling so the list lays out again, until the last position is
		// visible; the 100-step cap stops the loop if it never gets there.
		for (int i = 0; i < 100 && accounts.getLastVisiblePosition() < accounts.getCount() - 1; i++) {
			accounts.scrollListBy(40);
			idle(0);
		}
		// The last child on screen must be the add row, a plain TextView; an account row in its
		// place would fail the cast or the text.
		View last = accounts.getChildAt(accounts.getChildCount() - 1);
		assertEquals("＋ 使用其他账号登录", ((TextView) last).getText().toString());
		for (int i = 0; i < 100 && accounts.getFirstVisiblePosition() > 0; i++) {
			accounts.scrollListBy(-40);
			idle(0);
		}
		// Back at the top, the first child must be an account row again, showing the first saved
		// number masked.
		assertEquals("138****8010", ((TextView) accounts.getChildAt(0).findViewById(R.id.moreuser)).getText().toString());
	}

	/** Logs the test account in through the login screen. */
	static void login() {
		// The login screen finishes on success, so a fresh one is built each call.
		final LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		type(login, R.id.et_login_phone, "13800138000");
		type(login, R.id.et_login_password, "kd123456");
		login.findViewById(R.id.tv_login).performClick();
		until(new Callable<Boolean>() {
			public Boolean call() {
				return KDBBApplication.app.isLogin();
			}
		});
	}

	/**
	 * Clicks the indicator child at SELFTAG, then idles so the tab's work runs before the caller
	 * reads started activities.
	 */
	static void tapSelfTab(MainActivity main) {
		((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(FragmentIndicator.SELFTAG).performClick();
		idle(0);
	}

	/** The next activity started, which must be of the given class. */
	static Intent next(Class<? extends Activity> expected) {
		// getNextStartedActivity removes the Intent it returns, so each call sees the next start
		// in order; with none left, getComponent throws on null.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(expected.getName(), next.getComponent().getClassName());
		return next;
	}

	static Callable<Boolean> startedSomething() {
		return new Callable<Boolean>() {
			public Boolean call() {
				// peekNextStartedActivity leaves the Intent in place, so next() can still read it
				// after the wait.
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		};
	}

	/**
	 * Setting the text stands for typing; no key events or focus changes are sent.
	 */
	static void type(Activity activity, int id, String text) {
		((TextView) activity.findViewById(id)).setText(text);
	}

	static String text(Activity activity, int id) {
		return ((TextView) activity.findViewById(id)).getText().toString();
	}

	/** Runs the main looper ms ahead on its clock (the code posts delayed work). */
	static void idle(long ms) {
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(ms));
	}

	/** Moves the main looper's clock on while the request threads answer, until the condition holds (at most 10 s). */
	static void until(Callable<Boolean> condition) {
		assertTrue("timed out", AppTestSupport.passUntil(condition));
	}
}
