/*
 * Robolectric tests for the fourth tab of MainActivity: the version label, red dots, update check,
 * the market chooser, the encouragement prompt, logout and feedback. Each test stores its activity
 * in main, and openTab brings up the tab and empties the queue of started activities. started,
 * updateDialog and toast wait through AppTestSupport.settleUntil for what a click should produce.
 * install registers apps in the shadow package manager, and ordersCode asks the backend directly
 * whether a session is still accepted. Backend data changed by a test is restored in finally.
 */
package com.kd.koudaibaobiao.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.app.Instrumentation;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.view.View;
import android.view.ViewGroup;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.google.gson.JsonObject;
import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.modules.more.feed.FeedBackActivity;
import com.kd.koudaibaobiao.modules.update.bean.UpdateInfo;
import com.kd.koudaibaobiao.modules.user.usercenter.LoginActivity;
import com.kd.koudaibaobiao.util.GsonHelper;
import com.kd.koudaibaobiao.util.SharePreferenceUtil;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.List;
import java.util.Map;
import java.util.Scanner;
import java.util.concurrent.Callable;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MoreTabTest {

	/**
	 * Set by every test from AppTestSupport.startApp before view() or openTab is called.
	 */
	private MainActivity main;

	private View view(int id) {
		return main.findViewById(id);
	}

	private void openTab() {
		((ViewGroup) view(R.id.ll_indicator)).getChildAt(3).performClick();
		// Child 3 of the indicator is this tab.
		AppTestSupport.settle(100);
		// Discards every queued started-activity intent, so a later started() sees only intents
		// that came after this point.
		while (shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity() != null) {
		}
	}

	/** The person goes to another screen and comes back to the main one. */
	private void comeBack() {
		// Runs pause, stop, restart, start and resume in that order, so whatever the activity does
		// on coming back runs again after the test changed the stored state.
		Instrumentation i = new Instrumentation();
		i.callActivityOnPause(main);
		i.callActivityOnStop(main);
		i.callActivityOnRestart(main);
		i.callActivityOnStart(main);
		i.callActivityOnResume(main);
		AppTestSupport.settle(100);
	}

	private static Intent started() {
		// peekNextStartedActivity leaves the intent queued; the getNextStartedActivity below then
		// takes it, or returns null if the wait ran out.
		AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(RuntimeEnvironment.getApplication()).peekNextStartedActivity() != null;
			}
		});
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	private static AlertDialog updateDialog() {
		// Checking for R.id.version_name means a plain alert, such as the logout question, is not
		// taken for the update dialog; the latest dialog is returned even if the wait ran out.
		AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				AlertDialog d = ShadowAlertDialog.getLatestAlertDialog();
				return d != null && d.isShowing() && d.findViewById(R.id.version_name) != null;
			}
		});
		return ShadowAlertDialog.getLatestAlertDialog();
	}

	private static boolean toast(final String text) {
		// Returns the outcome of the wait, so callers can assert on it.
		return AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return text.equals(ShadowToast.getTextOfLatestToast());
			}
		});
	}

	/** Installs an app whose activity answers the filter, as a market app or WeChat on the phone. */
	static void install(String pkg, String activity, String label, IntentFilter filter) throws Exception {
		// nonLocalizedLabel is the label the chooser board is expected to show.
		PackageInfo info = new PackageInfo();
		info.packageName = pkg;
		info.applicationInfo = new ApplicationInfo();
		info.applicationInfo.packageName = pkg;
		info.applicationInfo.nonLocalizedLabel = label;
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(info);
		ComponentName name = new ComponentName(pkg, activity);
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(name);
		// Without the filter, an ACTION_VIEW intent with a market: URI would not resolve to this
		// activity.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(name, filter);
	}

	@Test
	public void labelsAndRedDotsFollowTheStoredState() throws Exception {
		main = AppTestSupport.startApp();
		// With the notice flag false but isNewsCenterRedDot still unset, the notice dot is
		// expected to stay visible; it disappears only once the news flag is false too, as checked
		// after comeBack.
		KDBBApplication.app.setSessionVal("isActiveCenterRedDot", "false");
		KDBBApplication.app.setSessionVal("isNoticeCenterRedDot", "false");
		openTab();
		assertEquals("当前版本v1.0.0", ((TextView) view(R.id.curVersion)).getText().toString());
		assertEquals(View.INVISIBLE, view(R.id.activecenter_reddot).getVisibility());
		assertEquals(View.VISIBLE, view(R.id.noticecenter_reddot).getVisibility());
		// The logout button is hidden while no one is logged in.
		assertEquals(View.GONE, view(R.id.morebuttonlogin).getVisibility());
		assertEquals("true", KDBBApplication.app.getSessionVal("isRedDot"));

		KDBBApplication.app.setSessionVal("isNewsCenterRedDot", "false");
		// A new_version of 1.1.0 is above the current 1.0.0, so the label should switch after
		// comeBack.
		KDBBApplication.app.updateinfo = GsonHelper.fromJson(new JSONObject("{code:0,new_version:'1.1.0'}"), UpdateInfo.class);
		comeBack();
		assertEquals("发现新版本", ((TextView) view(R.id.curVersion)).getText().toString());
		assertEquals(View.INVISIBLE, view(R.id.noticecenter_reddot).getVisibility());
		assertEquals("false", KDBBApplication.app.getSessionVal("isRedDot"));
	}

	@Test
	public void manualCheckShowsTheDialogOrTellsItIsTheLatest() {
		main = AppTestSupport.startApp();
		openTab();
		view(R.id.checkupdate).performClick();
		AlertDialog dialog = updateDialog();
		assertEquals("版本号：1.1.0", ((TextView) dialog.findViewById(R.id.version_name)).getText().toString());
		dialog.findViewById(R.id.umeng_update_id_cancel).performClick();
		assertFalse(dialog.isShowing());

		JsonObject upgrade = AppTestSupport.backend().data("app").getAsJsonObject("upgrade");
		// Setting new_version equal to the current version makes the manual check answer with the
		// "latest version" toast; finally puts 1.1.0 back.
		upgrade.addProperty("new_version", "1.0.0");
		try {
			view(R.id.checkupdate).performClick();
			assertTrue(toast("已经是最新版本"));
		} finally {
			upgrade.addProperty("new_version", "1.1.0");
		}
	}

	@Test
	public void encourageOpensTheOneMarketOrOffersSeveral() throws Exception {
		main = AppTestSupport.startApp();
		openTab();
		// The filter matches ACTION_VIEW with the default category and the market scheme, which is
		// what the encourage click resolves.
		IntentFilter market = new IntentFilter(Intent.ACTION_VIEW);
		market.addCategory(Intent.CATEGORY_DEFAULT);
		market.addDataScheme("market");
		install("com.xiaomi.market", "com.xiaomi.market.ui.Detail", "小米商店", market);
		// With exactly one matching app, the click starts it directly, with its package set on the
		// intent.
		view(R.id.encourage2).performClick();
		Intent opened = started();
		assertEquals("com.xiaomi.market", opened.getPackage());
		assertEquals("market://details?id=com.kd.koudaibaobiao", opened.getDataString());

		install("com.qihoo.appstore", "com.qihoo.appstore.Detail", "360手机助手", market);
		// With two matching apps the click shows a popup board; the second app installed is
		// expected in the first slot.
		view(R.id.encourage2).performClick();
		AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				PopupWindow p = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
				return p != null && p.isShowing();
			}
		});
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		assertEquals("360手机助手", ((TextView) board.getContentView().findViewById(R.id.enc_tv1)).getText().toString());
		assertEquals("小米商店", ((TextView) board.getContentView().findViewById(R.id.enc_tv2)).getText().toString());
		// Choosing a slot starts that app and closes the board.
		board.getContentView().findViewById(R.id.enc1).performClick();
		assertEquals("com.qihoo.appstore", started().getPackage());
		assertFalse(board.isShowing());
	}

	@Test
	public void comingBackToTheTabAfterThreeDaysAsksForEncouragement() {
		main = AppTestSupport.startApp();
		// 4 × 24 × 3600 × 1000 = 345,600,000 ms, so the last prompt appears four days old, past
		// the three days in the test name; leaving the tab and coming back shows the question.
		KDBBApplication.app.setSessionVal("NoticeEncourageTime", String.valueOf(System.currentTimeMillis() - 4 * 24 * 3600 * 1000L));
		openTab();
		((ViewGroup) view(R.id.ll_indicator)).getChildAt(0).performClick();
		openTab();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertTrue(ask != null && ask.isShowing());
		assertEquals("袋王亲，如果您觉得我们做的还不错，请给我一些鼓励吧！", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
	}

	@Test
	public void logoutAsksLogsOutOnTheStandInAndClearsTheSession() throws Exception {
		main = AppTestSupport.startApp();
		LoginActivity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_login_phone)).setText("13800138000");
		((TextView) login.findViewById(R.id.et_login_password)).setText("kd123456");
		login.findViewById(R.id.tv_login).performClick();
		AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return KDBBApplication.app.isLogin();
			}
		});
		// While the session is valid the backend answers code 0 for the policy list, and -2 once
		// the logout has ended the session.
		String session = SharePreferenceUtil.getInstance(main).getData("sessionid");
		assertEquals(0, ordersCode(session));
		openTab();
		assertEquals(View.VISIBLE, view(R.id.morebuttonlogin).getVisibility());

		view(R.id.morebuttonlogin).performClick();
		AlertDialog ask = ShadowAlertDialog.getLatestAlertDialog();
		assertEquals("您确定退出登录吗？", ((TextView) ask.findViewById(android.R.id.message)).getText().toString());
		// Confirming is expected to start MainActivity with FLAG_ACTIVITY_CLEAR_TOP and to empty
		// the stored session id.
		ask.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
		Intent home = started();
		assertEquals(MainActivity.class.getName(), home.getComponent().getClassName());
		assertTrue((home.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		assertFalse(KDBBApplication.app.isLogin());
		assertEquals("", KDBBApplication.app.getSessionVal("sessionid"));
		assertEquals(-2, ordersCode(session));
	}

	/** The stand-in's answer to a policy list request made with that session. */
	private static int ordersCode(String session) throws Exception {
		// Sends the session only as a cookie, so the answer reflects what the backend thinks of
		// that session id.
		HttpURLConnection c = (HttpURLConnection) new URL("http://api.stub.example/insurance/get-user-orders").openConnection();
		c.setRequestProperty("Cookie", "SESSIONID=" + session);
		InputStream in = c.getInputStream();
		try {
			// The \A delimiter matches only at the start of the input, so next() returns the whole
			// body before "code" is read from the JSON.
			return new JSONObject(new Scanner(in, "UTF-8").useDelimiter("\\A").next()).getInt("code");
		} finally {
			in.close();
		}
	}

	@Test
	public void feedbackPostsItsText() {
		main = AppTestSupport.startApp();
		openTab();
		// In this tab the view with id back opens the feedback screen, which is then built from
		// the intent that click started.
		view(R.id.back).performClick();
		FeedBackActivity feedback = Robolectric.buildActivity(FeedBackActivity.class, started()).setup().get();
		((TextView) feedback.findViewById(R.id.et_feedback_content)).setText("希望增加宠物险 " + System.nanoTime());
		// The nanoTime suffix makes the text unique, so the last recorded /page/add-suggest
		// request can only match this run.
		feedback.findViewById(R.id.tv_feedback_submit).performClick();
		assertTrue(toast("提交成功，感谢您的反馈"));
		List<Map<String, String>> posted = AppTestSupport.backend().received("/page/add-suggest");
		assertEquals(((TextView) feedback.findViewById(R.id.et_feedback_content)).getText().toString(),
				posted.get(posted.size() - 1).get("content"));
		assertTrue(feedback.isFinishing());
	}
}
