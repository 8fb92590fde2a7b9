/*
 * Robolectric tests for the MainActivity shell: tab switching behind the loading view, TitleView
 * centring, the TO_FRAGMENT extra, back twice to exit, jump broadcasts and the login state of the
 * "我的" tab. CONTAINERS maps a tab index to its fragment container, and fragmentIn reads the
 * fragment in that container. The static FragmentIndicator.mCurIndicator is read as the selected
 * tab. Login and logout go through LoginActivity and EventBus events, and the tests check the
 * session, cookies and stored preferences afterward.
 */
package com.kd.koudaibaobiao.shell;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.widget.ListView;
import android.widget.TextView;

import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.SplashActivity;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.controls.FragmentIndicator;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.events.LogoutEvent;
import com.kd.koudaibaobiao.events.SchemEvent;
import com.kd.koudaibaobiao.modules.more.MoreFragment;
import com.kd.koudaibaobiao.modules.product.insurance.ProductFragment;
import com.kd.koudaibaobiao.modules.user.usercenter.LoginActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.RegisterPhoneActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.UserFragment;
import com.kd.koudaibaobiao.modules.user.usercenter.bean.Insurance;
import com.kd.koudaibaobiao.util.SharePreferenceUtil;
import com.kd.koudaibaobiao.util.global.G;
import com.kd.koudaibaobiao.util.global.G_BROADCAST;
import com.kd.koudaibaobiao.util.global.G_CONF;

import de.greenrobot.event.EventBus;

import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class MainScreenTest {

	/**
	 * Indexed by position in ll_indicator, from 0 (home) to 3 (more).
	 */
	private static final int[] CONTAINERS = {R.id.fragment_home, R.id.fragment_product_list, R.id.fragment_selfcenter, R.id.fragment_more};

	@Test
	public void eachTabOpensItsFragmentBehindTheLoadingViewWhenFirstChosen() {
		final MainActivity main = AppTestSupport.startApp();
		ViewGroup tabs = (ViewGroup) main.findViewById(R.id.ll_indicator);
		View loading = main.findViewById(R.id.dialog_view);
		// Only tabs 1 and 3 are checked in the loop; the null entries keep the indexes lined up
		// with CONTAINERS.
		Class<?>[] fragments = {null, ProductFragment.class, null, MoreFragment.class};
		for (int tab : new int[] {1, 3}) {
			tabs.getChildAt(tab).performClick();
			View container = main.findViewById(CONTAINERS[tab]);
			assertEquals(View.VISIBLE, loading.getVisibility());
			AppTestSupport.settle(300);
			// The tab's own "loaded" or, at the latest, the 2 s timeout lets the loading view give way.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2000));
			// Both animations must keep their end state, so the container stays shown and the
			// loading view stays hidden once they finish.
			assertTrue(container.getAnimation() != null);
			assertTrue(container.getAnimation().getFillAfter() && loading.getAnimation().getFillAfter());
			assertTrue(fragments[tab].isInstance(fragmentIn(main, tab)));
			assertEquals(tab, FragmentIndicator.mCurIndicator);
		}
		// Logged out, "我的" asks for a login and keeps the tab as it was.
		tabs.getChildAt(2).performClick();
		AppTestSupport.settle(100);
		// Logged out, tab 2 starts RegisterPhoneActivity, no fragment fills its container and the
		// selected tab stays at 3.
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(RegisterPhoneActivity.class.getName(), next.getComponent().getClassName());
		assertNull(fragmentIn(main, 2));
		assertEquals(3, FragmentIndicator.mCurIndicator);
	}

	@Test
	public void aTitleWhoseLeftButtonGoesStaysCentredOnTheScreen() {
		AppTestSupport.startApp();
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		TitleView title = new TitleView(activity);
		activity.setContentView(title);
		title.setTitle("标题");
		title.setLeftTextButton("返回");
		title.showLeftButton(null);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		title.hiddenLeftButton();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
		View box = title.findViewById(R.id.rl_title_text);
		int screenWidth = Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));
		// The box counts as centred when its left edge equals the space to its right; with a
		// screen width of 480 and a right edge of 340, the left edge must be 140.
		assertEquals(screenWidth - box.getRight(), box.getLeft());
	}

	@Test
	public void theToFragmentExtraOpensItsTab() {
		// Only the backend is set up here; the splash screen runs before MainActivity is built
		// from an intent whose TO_FRAGMENT_KEY is 3.
		AppTestSupport.backend();
		Robolectric.buildActivity(SplashActivity.class).setup();
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), MainActivity.class).putExtra(G_CONF.TO_FRAGMENT_KEY, 3);
		MainActivity main = Robolectric.buildActivity(MainActivity.class, intent).setup().get();
		assertTrue(fragmentIn(main, 3) instanceof MoreFragment);
		assertEquals(View.GONE, main.findViewById(R.id.fragment_home).getVisibility());
	}

	@Test
	public void backTwiceWithinTwoSecondsExits() {
		MainActivity main = AppTestSupport.startApp();
		back(main);
		assertEquals("再按一次退出程序", ShadowToast.getTextOfLatestToast());
		// Waiting 2100 ms lets the 2-second window lapse, so the next back only re-arms the exit
		// and the third back, made within the window, finishes the activity.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		back(main);
		assertFalse(main.isFinishing());
		back(main);
		assertTrue(main.isFinishing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
	}

	@Test
	public void jumpCode200AndShowListShowTheProductTab() {
		final MainActivity main = AppTestSupport.startApp();
		// A jump with code "200" is expected to select the product tab and reset G.firstTabIndex
		// to 0 and G.secondTabChannelId to "0".
		main.sendBroadcast(new Intent("BROADCAST_JUMP").putExtra("code", "200"));
		AppTestSupport.settle(100);
		assertTrue(fragmentIn(main, 1) instanceof ProductFragment);
		assertEquals(1, FragmentIndicator.mCurIndicator);
		assertEquals(0, G.firstTabIndex);
		assertEquals("0", G.secondTabChannelId);

		((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(0).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.fragment_product_list).getVisibility());
		// MAIN_SHOW_LIST from the home tab brings the product list back and sets the selected tab
		// to 1.
		main.sendBroadcast(new Intent(G_BROADCAST.MAIN_SHOW_LIST));
		AppTestSupport.settle(100);
		assertEquals(View.GONE, main.findViewById(R.id.fragment_home).getVisibility());
		assertTrue(main.findViewById(R.id.fragment_product_list).getVisibility() != View.GONE);
		assertEquals(1, FragmentIndicator.mCurIndicator);
	}

	/**
	 * A known user picks "我的" logged out: the login screen logs in, the tab opens and lists the policies; back from
	 * a changed policy's detail the list refreshes; a logout clears the stored session, and a later login keeps the tab,
	 * also after a login that "我的" asked for was left.
	 */
	@Test
	public void loginFromMineOpensItsListWhichRefreshesAfterADetailAndLogoutClearsTheSession() {
		final KDBBApplication app = KDBBApplication.app;
		final MainActivity main = AppTestSupport.startApp();
		// Only the password is typed later, so the login depends on the username stored here.
		SharePreferenceUtil.getInstance(app).setData("username", "13800138000");
		((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(2).performClick();
		Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(LoginActivity.class.getName(), next.getComponent().getClassName());
		// The login screen is built from the intent the tab started, so whatever that intent
		// carries about who asked for the login reaches it.
		Activity login = Robolectric.buildActivity(LoginActivity.class, next).setup().get();
		((TextView) login.findViewById(R.id.et_login_password)).setText("kd123456");
		login.findViewById(R.id.tv_login).performClick();
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.isLogin() && fragmentIn(main, 2) instanceof UserFragment;
			}
		}));
		assertEquals(app.getSessionVal("sessionid"), SharePreferenceUtil.getInstance(app).getData("sessionid"));
		assertEquals("13800138000", KDBBApplication.getConfig().getUserInfo().getUsername());
		assertTrue(CookieManager.getInstance().hasCookies());
		assertEquals(2, FragmentIndicator.mCurIndicator);

		final ListView list = ((PullToRefreshListView) main.findViewById(R.id.PullListView)).getRefreshableView();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1000));
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() > list.getHeaderViewsCount() + list.getFooterViewsCount();
			}
		}));
		// Position 0 is the header; the scan skips rows whose show_pay_btn is 1, so the tapped row
		// opens a detail screen.
		int item = 1;
		while (((Insurance) list.getItemAtPosition(item)).getShow_pay_btn() == 1) {
			item++;
		}
		list.performItemClick(null, item, 0);
		ShadowActivity.IntentForResult detail;
		// Discards other started-for-result intents until the one with REQUEST_CODE_DETAIL.
		do {
			detail = shadowOf(main).getNextStartedActivityForResult();
		} while (detail.requestCode != MainActivity.REQUEST_CODE_DETAIL);
		// The order count is taken before the result is delivered, so the wait below sees only the
		// refresh that the result triggers.
		final int loads = AppTestSupport.backend().received("/insurance/get-user-orders").size();
		shadowOf(main).receiveResult(detail.intent, Activity.RESULT_OK, new Intent());
		// 500 ms to the list's refresh, whose page-1 request waits another 500 ms
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(1500));
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.backend().received("/insurance/get-user-orders").size() > loads;
			}
		}));

		// Posting LogoutEvent directly, without a dialog, is expected to clear the login, the user
		// info and the cookies.
		EventBus.getDefault().post(new LogoutEvent(main));
		AppTestSupport.settle(100);
		assertFalse(app.isLogin());
		assertNull(KDBBApplication.getConfig().getUserInfo());
		assertFalse(CookieManager.getInstance().hasCookies());

		// A later login that "我的" did not ask for keeps the tab the person is on.
		((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(0).performClick();
		// Logging in on a new login screen, while tab 0 is selected, must leave the selection at
		// 0.
		logInOnANewLoginScreen(app);
		assertEquals(0, FragmentIndicator.mCurIndicator);

		// "我的" asks for a login that is left; a later login from a page's login link keeps the tab too.
		EventBus.getDefault().post(new LogoutEvent(main));
		((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(2).performClick();
		((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(0).performClick();
		// The tab-2 login request was left by going back to tab 0; a login opened through the
		// app.user/login scheme must still not switch to "我的".
		EventBus.getDefault().post(new SchemEvent(main, "wap2app://app.user/login"));
		logInOnANewLoginScreen(app);
		assertEquals(0, FragmentIndicator.mCurIndicator);
	}

	/** Logs the test account in on a login screen opened anew, and waits for the login. */
	private static void logInOnANewLoginScreen(final KDBBApplication app) {
		// Built without an intent, so this login is not tied to the "我的" tab; the final 100 ms
		// settle lets the app react to the login before the caller checks the tab.
		Activity login = Robolectric.buildActivity(LoginActivity.class).setup().get();
		((TextView) login.findViewById(R.id.et_login_password)).setText("kd123456");
		login.findViewById(R.id.tv_login).performClick();
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return app.isLogin();
			}
		}));
		AppTestSupport.settle(100);
	}

	private static Fragment fragmentIn(MainActivity main, int tab) {
		// Returns null when nothing has been added to that tab's container yet.
		return main.getSupportFragmentManager().findFragmentById(CONTAINERS[tab]);
	}

	private static void back(MainActivity main) {
		// Sends only the key-down event, straight to onKeyDown, which is the event the exit check
		// reads.
		main.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
	}
}
