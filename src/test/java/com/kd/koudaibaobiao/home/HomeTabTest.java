/*
 * Checks MainActivity's home tab against the backend AppTestSupport provides. It covers what the
 * tab shows and stores in KdbbDB, pull-to-refresh, failures with and without stored content, and
 * taps that open CommunityActivity. It also covers the notice bar, banner autoplay and the ad
 * display rules. loadedHome starts the app and waits until three community posts are stored before
 * any views are read. Tests that change the backend's JSON undo it in finally blocks so later
 * requests see the original data. frames, pull and tap are shared with ProductTabTest as time,
 * drag and touch input.
 */
package com.kd.koudaibaobiao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.kd.koudaibaobiao.AppTestSupport.texts;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.support.v4.view.ViewPager;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;

import com.google.gson.JsonObject;
import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.modules.ad.adfragment.HomeAdFragment;
import com.kd.koudaibaobiao.modules.ad.adutil.ImageResponse;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.home.adapter.HomeBannerImageAdapter;
import com.kd.koudaibaobiao.modules.home.bean.HomeProductBean;
import com.kd.koudaibaobiao.modules.home.bean.IndexBannerInfo;
import com.kd.koudaibaobiao.modules.home.bean.NewHomeComminutyInfo;
import com.kd.koudaibaobiao.modules.home.bean.NewHomeHorImage;
import com.kd.koudaibaobiao.util.KdbbDB;

import java.io.File;
import java.time.Duration;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The home tab against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class HomeTabTest {

	/**
	 * The base of every page URL the backend's data yields in these tests.
	 */
	private static final String API = "http://api.webapp.example";

	@Test
	public void showsTheBackendsBannersProductsAdsAndPostsAndStoresThem() {
		MainActivity main = loadedHome();
		View home = main.findViewById(R.id.fragment_home);
		String shown = texts(home);
		assertTrue(shown, shown.contains("健康无忧重疾险|重疾保障|0-55岁可保") && shown.contains("重疾险和医疗险有什么区别？"));
		// Three banners from the backend, as counted by the adapter's getRealCount.
		assertEquals(3, banners(main).getRealCount());
		assertEquals(2, ((ViewGroup) home.findViewById(R.id.rl_horizImage)).getChildCount());
		assertEquals(3, KdbbDB.findAllByClass(HomeProductBean.class).size());
		assertEquals(3, KdbbDB.findAllByClass(IndexBannerInfo.class).size());
		assertEquals(2, KdbbDB.findAllByClass(NewHomeHorImage.class).size());
		assertEquals(3, KdbbDB.findAllByClass(NewHomeComminutyInfo.class).size());
		// Three dots plus one more child: the red marker laid over them, which the autoplay test
		// moves.
		assertEquals(3 + 1, ((ViewGroup) home.findViewById(R.id.vpIndicator)).getChildCount());
	}

	@Test
	public void pullDownAfterTheBackendChangesShowsTheChangeWithOneSetOfDots() {
		MainActivity main = loadedHome();
		// data returns the JSON the backend answers with, so edits take effect on the next
		// request. The deep copy keeps the original so it can be put back.
		JsonObject home = AppTestSupport.backend().data("home");
		JsonObject saved = home.deepCopy();
		try {
			// Drops the first banner and the third product of the first module, taking each count
			// from 3 to 2.
			home.getAsJsonArray("banners").remove(0);
			home.getAsJsonArray("modules").get(0).getAsJsonObject().getAsJsonArray("products").remove(2);
			// The drag starts a refresh; 500 ms of looper time lets the release and its request go
			// through.
			pull(main.findViewById(R.id.home_scrollview));
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
			assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return KdbbDB.findAllByClass(HomeProductBean.class).size() == 2;
				}
			}));
		} finally {
			// Whole arrays are put back so later requests see the original data.
			home.add("banners", saved.get("banners"));
			home.add("modules", saved.get("modules"));
		}
		assertEquals(2, banners(main).getRealCount());
		assertEquals(2, ((ListView) main.findViewById(R.id.home_list)).getAdapter().getCount());
		// Two dots plus the red one. The old dots are replaced, not added to; adding would give 3
		// + 2 + 1.
		assertEquals(2 + 1, ((ViewGroup) main.findViewById(R.id.vpIndicator)).getChildCount());
	}

	@Test
	public void aFailedRequestWithNothingHeldShowsTheErrorLayoutAndItsRetryLoads() {
		JsonObject home = AppTestSupport.backend().data("home");
		// While maintenance is set, the home request fails, and with nothing stored yet the error
		// layout is expected.
		home.addProperty("maintenance", "系统维护中");
		final MainActivity main;
		try {
			main = AppTestSupport.startApp();
			assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return main.findViewById(R.id.network_disabled_layout).getVisibility() == View.VISIBLE;
				}
			}));
		} finally {
			// Removed before the retry, so the retry gets a normal answer.
			home.remove("maintenance");
		}
		assertEquals(View.GONE, main.findViewById(R.id.home_scrollview).getVisibility());
		assertEquals("网络出错，请稍后再试", ShadowToast.getTextOfLatestToast());
		// networkload is the retry control inside the error layout.
		main.findViewById(R.id.networkload).performClick();
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return main.findViewById(R.id.home_scrollview).getVisibility() == View.VISIBLE
						&& texts(main.findViewById(R.id.fragment_home)).contains("健康无忧重疾险");
			}
		}));
		assertEquals(View.GONE, main.findViewById(R.id.network_disabled_layout).getVisibility());
	}

	@Test
	public void theStoredContentShowsAtOnceAndStaysWhenTheRequestFails() {
		// Fills KdbbDB so the second activity below has stored content to show before its own
		// request answers.
		loadedHome();
		JsonObject home = AppTestSupport.backend().data("home");
		home.addProperty("maintenance", "系统维护中");
		try {
			MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
			// Read right after setup, before any settling, so the text can only come from stored
			// content.
			assertTrue(texts(again.findViewById(R.id.fragment_home)).contains("健康无忧重疾险|重疾保障"));
			assertEquals(3, banners(again).getRealCount());
			// 1.5 s for the failing request to finish. The error toast appears, but the stored
			// rows stay and the error layout stays hidden.
			AppTestSupport.settle(1500);
			assertEquals("网络出错，请稍后再试", ShadowToast.getTextOfLatestToast());
			assertEquals(View.GONE, again.findViewById(R.id.network_disabled_layout).getVisibility());
			assertEquals(3, ((ListView) again.findViewById(R.id.home_list)).getAdapter().getCount());
		} finally {
			home.remove("maintenance");
		}
	}

	@Test
	public void tappingABannerAndAProductOpenCommunityActivityWithTheirUrls() {
		MainActivity main = loadedHome();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		// tap touches the pager's centre, so the pager must already be laid out, as loadedHome
		// leaves it.
		tap(pager);
		Intent banner = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
		assertEquals(CommunityActivity.class.getName(), banner.getComponent().getClassName());
		assertEquals(API + "/page/activity-detail?id=101", banner.getStringExtra("url"));
		assertEquals("101", banner.getStringExtra("activeId"));
		assertEquals(1, banner.getIntExtra("shareFlag", -1));
		// The share URL carried in shareInfo equals the page URL.
		assertEquals(API + "/page/activity-detail?id=101", ((ShareInfo) banner.getParcelableExtra("shareInfo")).getUrl());

		ListView list = (ListView) main.findViewById(R.id.home_list);
		// Position 0 is the first product, the one with id 3001.
		list.performItemClick(list.getChildAt(0), 0, 0);
		Intent product = shadowOf(main).getNextStartedActivity();
		assertEquals(CommunityActivity.class.getName(), product.getComponent().getClassName());
		assertEquals(API + "/insurance/get-detail?id=3001", product.getStringExtra("url"));
		assertEquals("健康无忧重疾险", product.getStringExtra("title"));
	}

	@Test
	public void tappingAnAdTileTheCommunityHeaderAndAPostOpenTheirPages() {
		MainActivity main = loadedHome();
		((ViewGroup) main.findViewById(R.id.rl_horizImage)).getChildAt(0).performClick();
		// The first horizontal ad tile opens page id 102 with shareFlag 4.
		Intent ad = shadowOf(main).getNextStartedActivity();
		assertEquals(API + "/page/activity-detail?id=102", ad.getStringExtra("url"));
		assertEquals(4, ad.getIntExtra("shareFlag", -1));
		main.findViewById(R.id.rl_communityTitle).performClick();
		assertEquals(API + "/page/koudai-bbs", shadowOf(main).getNextStartedActivity().getStringExtra("url"));
		ListView posts = (ListView) main.findViewById(R.id.community_list);
		// Position 1 is the second post, question 12.
		posts.performItemClick(posts.getChildAt(1), 1, 1);
		Intent post = shadowOf(main).getNextStartedActivity();
		assertEquals(CommunityActivity.class.getName(), post.getComponent().getClassName());
		assertEquals(API + "/page/koudai-bbs?question_id=12", post.getStringExtra("url"));
		assertEquals("给孩子买保险先买哪一种？", post.getStringExtra("title"));
	}

	@Test
	public void theNoticeBarClosesWithItsCross() {
		// The notice text is set before the app starts so the home tab finds it when it loads.
		KDBBApplication.app.setSessionVal("hometextnotic", "系统将于今晚升级");
		MainActivity main = loadedHome();
		assertEquals(View.VISIBLE, main.findViewById(R.id.rl_notice).getVisibility());
		assertTrue(texts(main.findViewById(R.id.rl_notice)).contains("系统将于今晚升级"));
		main.findViewById(R.id.iv_noticedelate).performClick();
		assertEquals(View.GONE, main.findViewById(R.id.rl_notice).getVisibility());
		// Closing the notice records closehomenotic as "1" in the session.
		assertEquals("1", KDBBApplication.app.getSessionVal("closehomenotic"));
	}

	@Test
	public void theBannerTurnsEveryThreeSecondsAndItsDotFollows() {
		MainActivity main = loadedHome();
		ViewPager pager = (ViewPager) main.findViewById(R.id.viewPager);
		ViewGroup dots = (ViewGroup) main.findViewById(R.id.vpIndicator);
		// The last dot child is the red marker; it is checked against the dot it should cover by
		// left edge.
		View red = dots.getChildAt(dots.getChildCount() - 1);
		assertEquals(0, pager.getCurrentItem());
		// 3500 ms covers the first three-second turn plus time for the scroll to settle; the next
		// 3000 ms brings exactly one more turn.
		frames(main, 3500);
		assertEquals(1, pager.getCurrentItem());
		assertEquals(dots.getChildAt(1).getLeft(), red.getLeft());
		frames(main, 3000);
		assertEquals(2, pager.getCurrentItem());
		assertEquals(dots.getChildAt(2).getLeft(), red.getLeft());
	}

	@Test
	public void theStarProductsHeaderSwitchesToTheProductTab() {
		MainActivity main = loadedHome();
		main.findViewById(R.id.rl_starProduct).performClick();
		AppTestSupport.settle(300);
		// The home fragment hides and the product list fragment shows.
		assertEquals(View.GONE, main.findViewById(R.id.fragment_home).getVisibility());
		assertTrue(main.findViewById(R.id.fragment_product_list).getVisibility() != View.GONE);
	}

	@Test
	public void theSplashAndHomeAdsGoByTheirOwnDownloadNotTheBanners() throws Exception {
		JsonObject config = AppTestSupport.backend().data("config");
		// Both ad switches are on only while the app starts, then set back to "0".
		config.addProperty("showLaunchImgArd", "1");
		config.addProperty("showIndexAdvArd", "1");
		try {
			AppTestSupport.startApp();
		} finally {
			config.addProperty("showLaunchImgArd", "0");
			config.addProperty("showIndexAdvArd", "0");
		}
		// HomeAdFragment fixes its path when its class loads, in an earlier test's files folder here.
		ReflectionHelpers.setStaticField(HomeAdFragment.class, "imageFilePath", KDBBApplication.app.imgPath + "/adv_index.png");
		// Both image files are created in imgPath. With them present, both ads show once
		// KEY_AD_DOWNLOAD_FINISHED is "1". With the flag "0", the home ad does not show even
		// though its file exists.
		assertTrue(new File(KDBBApplication.app.imgPath, "splash.9.png").createNewFile());
		assertTrue(new File(KDBBApplication.app.imgPath, "adv_index.png").createNewFile());
		KDBBApplication.app.getSession().set(HomeAdFragment.KEY_AD_DOWNLOAD_FINISHED, "1");
		assertTrue(ImageResponse.shouldShow(ImageResponse.AD_TYPE.SPLASH));
		assertTrue(ImageResponse.shouldShow(ImageResponse.AD_TYPE.HOME));
		KDBBApplication.app.getSession().set(HomeAdFragment.KEY_AD_DOWNLOAD_FINISHED, "0");
		assertFalse(ImageResponse.shouldShow(ImageResponse.AD_TYPE.HOME));
	}

	/** Starts the app and waits until the home tab holds the stand-in's index. */
	static MainActivity loadedHome() {
		// Three stored posts, then 100 ms more, are taken as the sign that the home tab has
		// finished loading.
		MainActivity main = AppTestSupport.startApp();
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return KdbbDB.findAllByClass(NewHomeComminutyInfo.class).size() == 3;
			}
		}));
		AppTestSupport.settle(100);
		return main;
	}

	private static HomeBannerImageAdapter banners(MainActivity main) {
		// The banner adapter is read from the viewPager.
		return (HomeBannerImageAdapter) ((ViewPager) main.findViewById(R.id.viewPager)).getAdapter();
	}

	/** Lets the time pass as the screen does, drawing a frame every 16 ms (scrolls move on frames). */
	static void frames(MainActivity main, long millis) {
		// A 320x480 canvas. Drawing the decor view at each step runs the work that only moves when
		// a frame is drawn.
		android.graphics.Canvas canvas = new android.graphics.Canvas(android.graphics.Bitmap.createBitmap(320, 480, android.graphics.Bitmap.Config.ARGB_8888));
		// For example, 3500 ms gives 219 steps of 16 ms, about 3504 ms in all.
		for (long t = 0; t < millis; t += 16) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(16));
			main.getWindow().getDecorView().draw(canvas);
		}
	}

	/** A finger drawn down over the view from its top, slowly, then lifted. */
	static void pull(View v) {
		long t = SystemClock.uptimeMillis();
		// Ten moves 40 px apart every 30 ms take the finger from y=10 to y=410 by 300 ms, and the
		// lift follows at 400 ms.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 10, 0));
		for (int i = 1; i <= 10; i++) {
			v.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 30, MotionEvent.ACTION_MOVE, 100, 10 + i * 40, 0));
		}
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 400, MotionEvent.ACTION_UP, 100, 410, 0));
	}

	/** A short touch in the middle of the view. */
	static void tap(View v) {
		long t = SystemClock.uptimeMillis();
		float x = v.getWidth() / 2f, y = v.getHeight() / 2f;
		// Only 50 ms between down and up keeps this a tap rather than a long press.
		v.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
		v.dispatchTouchEvent(MotionEvent.obtain(t, t + 50, MotionEvent.ACTION_UP, x, y, 0));
		// The click is posted on ACTION_UP, so idling the looper runs it before the caller checks
		// its result.
		shadowOf(Looper.getMainLooper()).idle();
	}
}
