/*
 * Checks the product tab of MainActivity: its channel titles and the paging of each channel's list
 * through /insurance/get-list. It also covers pull-to-refresh, asking again after a failed page,
 * state restore, the stored first page and opening a product. openProductTab switches to the tab
 * with the second ll_indicator child and waits out the loading view. page finds a channel page by
 * its left edge in the pager, and list, rows and rowsBecome read that page's
 * PullToRefreshListView. lastListRequest returns the newest list request, whose channelId and page
 * the tests compare. Changes to the backend's product JSON are undone in finally blocks.
 */
package com.kd.koudaibaobiao.home;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;

import java.time.Duration;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.util.ReflectionHelpers;

/** The product tab against the stand-in backend (channels 5, 6, 7 hold 17, 4 and 3 products). */
@RunWith(RobolectricTestRunner.class)
public class ProductTabTest {

	@Test
	public void listsTheFirstChannelThenLoadsPageTwoAtTheLastRowAndStopsAtAShortPage() {
		MainActivity main = openProductTab();
		ListView list = list(page(main, 0));
		// The first page shows 15 of channel 5's 17 products.
		assertTrue(rowsBecome(list, 15));
		assertEquals(3, ((RadioGroup) main.findViewById(R.id.radio_insurance)).getChildCount());
		Map<String, String> first = lastListRequest();
		assertEquals("5", first.get("channelId"));
		assertEquals("1", first.get("page"));

		// Reaching the last row asks for page 2, which brings the remaining 2 rows, 17 in all.
		scrollToEnd(list);
		assertTrue(rowsBecome(list, 17));
		assertEquals("2", lastListRequest().get("page"));
		int sent = AppTestSupport.backend().received("/insurance/get-list").size();
		scrollToEnd(list);
		AppTestSupport.settle(300);
		// Page 2 held fewer than 15 rows, so a further scroll to the end sends no new request and
		// the list stays at 17.
		assertEquals(sent, AppTestSupport.backend().received("/insurance/get-list").size());
		assertEquals(17, rows(list));
	}

	@Test
	public void aFailedNextPageIsAskedForAgain() {
		final PullToRefreshListView pull = (PullToRefreshListView) page(openProductTab(), 0).findViewById(R.id.fund_lv);
		ListView list = pull.getRefreshableView();
		assertTrue(rowsBecome(list, 15));
		JsonObject products = AppTestSupport.backend().data("products");
		JsonElement saved = products.remove("products"); // the server fails the next page
		try {
			// The failed request must be answered and the list must stop refreshing before the
			// data is put back.
			final int sent = AppTestSupport.backend().received("/insurance/get-list").size();
			scrollToEnd(list);
			assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return AppTestSupport.backend().received("/insurance/get-list").size() > sent
							&& !pull.isRefreshing();
				}
			}));
		} finally {
			products.add("products", saved);
		}
		// With the data restored, the next scroll asks for page 2 again rather than page 3.
		scrollToEnd(list);
		assertTrue(rowsBecome(list, 17));
		assertEquals("2", lastListRequest().get("page"));
	}

	@Test
	public void theChannelPagesComeBackWhenTheScreenIsRebuilt() {
		MainActivity main = openProductTab();
		assertTrue(rowsBecome(list(page(main, 0)), 15));
		Bundle state = new Bundle();
		// onSaveInstanceState is protected, so it is called by reflection; the new MainActivity is
		// then built from that bundle.
		ReflectionHelpers.callInstanceMethod(main, "onSaveInstanceState", ReflectionHelpers.ClassParameter.from(Bundle.class, state));
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup(state).get();
		AppTestSupport.settle(300);
		assertTrue(rowsBecome(list(page(again, 0)), 15));
	}

	@Test
	public void pullingDownReloadsPageOne() {
		View page = page(openProductTab(), 0);
		assertTrue(rowsBecome(list(page), 15));
		final int sent = AppTestSupport.backend().received("/insurance/get-list").size();
		final PullToRefreshListView pull = (PullToRefreshListView) page.findViewById(R.id.fund_lv);
		HomeTabTest.pull(pull);
		// The list is refreshing right after the drag, which shows the pull went far enough to
		// trigger it.
		assertTrue(pull.isRefreshing());
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(600));
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return AppTestSupport.backend().received("/insurance/get-list").size() > sent && !pull.isRefreshing();
			}
		}));
		// The refresh asks for page 1 again and replaces the rows: 15, not 30.
		assertEquals("1", lastListRequest().get("page"));
		assertEquals(15, rows(list(page)));
	}

	@Test
	public void theStoredFirstPageShowsAtOnceOnTheNextStart() {
		assertTrue(rowsBecome(list(page(openProductTab(), 0)), 15));
		// Gives the first page time to be stored before the next start.
		AppTestSupport.settle(500);
		int sent = AppTestSupport.backend().received("/insurance/get-list").size();
		MainActivity again = Robolectric.buildActivity(MainActivity.class).setup().get();
		((ViewGroup) again.findViewById(R.id.ll_indicator)).getChildAt(1).performClick();
		// After 100 ms the new activity already shows 15 rows, and the unchanged request count
		// shows they came from storage.
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		assertEquals(15, rows(list(page(again, 0))));
		assertEquals(sent, AppTestSupport.backend().received("/insurance/get-list").size());
	}

	@Test
	public void tappingAChannelTitleListsThatChannel() {
		MainActivity main = openProductTab();
		assertTrue(rowsBecome(list(page(main, 0)), 15));
		RadioGroup titles = (RadioGroup) main.findViewById(R.id.radio_insurance);
		titles.getChildAt(1).performClick();
		HomeTabTest.frames(main, 800);
		assertTrue(rowsBecome(list(page(main, 1)), 4));
		assertEquals("6", lastListRequest().get("channelId"));
		// The selected title takes global_red_color, and the other title must not.
		int red = main.getResources().getColor(R.color.global_red_color);
		assertEquals(red, ((RadioButton) titles.getChildAt(1)).getCurrentTextColor());
		assertTrue(red != ((RadioButton) titles.getChildAt(0)).getCurrentTextColor());
	}

	@Test
	public void tappingAProductOpensItsDetailPage() {
		MainActivity main = openProductTab();
		ListView list = list(page(main, 0));
		assertTrue(rowsBecome(list, 15));
		// Position 2 is the third product, the one with id 3002.
		list.performItemClick(list.getChildAt(2), 2, 0);
		Intent detail = shadowOf(main).getNextStartedActivity();
		assertEquals(CommunityActivity.class.getName(), detail.getComponent().getClassName());
		assertTrue(detail.getStringExtra("url").endsWith("/insurance/get-detail?id=3002"));
		assertEquals("少儿重疾保障计划", detail.getStringExtra("title"));
	}

	@Test
	public void aChannelWithoutProductsShowsNoDataAndItsRetryLoads() {
		JsonObject products = AppTestSupport.backend().data("products");
		JsonObject saved = products.deepCopy();
		final View page;
		try {
			// Walks the array backwards so that remove(i) does not shift rows still to be checked.
			for (int i = products.getAsJsonArray("products").size() - 1; i >= 0; i--) {
				if ("7".equals(products.getAsJsonArray("products").get(i).getAsJsonObject().get("channelId").getAsString())) {
					products.getAsJsonArray("products").remove(i);
				}
			}
			MainActivity main = openProductTab();
			((RadioGroup) main.findViewById(R.id.radio_insurance)).getChildAt(2).performClick();
			// 800 ms of frames lets the pager scroll to the third page.
			HomeTabTest.frames(main, 800);
			page = page(main, 2);
			assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
				public Boolean call() {
					return page.findViewById(R.id.noDataLayout).getVisibility() == View.VISIBLE;
				}
			}));
			assertEquals("7", lastListRequest().get("channelId"));
		} finally {
			// Restored before the retry, so the retry finds channel 7's 3 products.
			products.add("products", saved.get("products"));
		}
		assertEquals("暂无数据", ((TextView) page.findViewById(R.id.networktext)).getText().toString());
		page.findViewById(R.id.networkload).performClick();
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(800));
		assertTrue(rowsBecome(list(page), 3));
		assertEquals(View.GONE, page.findViewById(R.id.noDataLayout).getVisibility());
		assertEquals(View.VISIBLE, page.findViewById(R.id.fund_lv).getVisibility());
	}

	private static MainActivity openProductTab() {
		MainActivity main = AppTestSupport.startApp();
		((ViewGroup) main.findViewById(R.id.ll_indicator)).getChildAt(1).performClick();
		// Lets the tab's first requests go out before waiting out the loading view.
		AppTestSupport.settle(200);
		// the loading view gives way to the tab after 2 s at the latest
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(2100));
		return main;
	}

	/** The channel page at that index (pages lie side by side in the pager). */
	private static View page(MainActivity main, int index) {
		// Children are matched by position rather than by child order: index 2 at width 320 needs
		// left 640. A page that is not attached ends the test with AssertionError.
		ViewGroup pager = (ViewGroup) main.findViewById(R.id.insurance_pager);
		for (int i = 0; i < pager.getChildCount(); i++) {
			if (pager.getChildAt(i).getLeft() == index * pager.getWidth()) {
				return pager.getChildAt(i);
			}
		}
		throw new AssertionError("no page " + index);
	}

	private static ListView list(View page) {
		return ((PullToRefreshListView) page.findViewById(R.id.fund_lv)).getRefreshableView();
	}

	/** Products shown, without the refresh header and footer rows. */
	private static int rows(ListView list) {
		return list.getAdapter().getCount() - 2;
	}

	private static boolean rowsBecome(final ListView list, final int count) {
		// Returns the result of settleUntil instead of asserting, so callers wrap it in
		// assertTrue.
		return AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count;
			}
		});
	}

	private static Map<String, String> lastListRequest() {
		// Throws IndexOutOfBoundsException if no list request has been recorded yet.
		List<Map<String, String>> sent = AppTestSupport.backend().received("/insurance/get-list");
		return sent.get(sent.size() - 1);
	}

	/** Slow upward drags (at least one) until the last row shows; the list comes to rest after each. */
	private static void scrollToEnd(ListView list) {
		// n == 0 forces at least one drag. After that, drags repeat at most ten times while the
		// last visible row is before count - 2, the last product row, since the footer is the
		// final row.
		for (int n = 0; n == 0 || n < 10 && list.getLastVisiblePosition() < list.getCount() - 2; n++) {
			long t = SystemClock.uptimeMillis();
			// Starts 20 px above the bottom and moves 250 px up in ten 25 px steps 20 ms apart. It
			// then holds still until 600 ms and lifts there, so the list has no speed left to
			// fling.
			float x = list.getWidth() / 2f, y = list.getHeight() - 20;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, x, y, 0));
			for (int i = 1; i <= 10; i++) {
				list.dispatchTouchEvent(MotionEvent.obtain(t, t + i * 20, MotionEvent.ACTION_MOVE, x, y - i * 25, 0));
			}
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_MOVE, x, y - 250, 0));
			list.dispatchTouchEvent(MotionEvent.obtain(t, t + 600, MotionEvent.ACTION_UP, x, y - 250, 0));
			// 100 ms lets the list settle and any next-page request start before the loop checks
			// again.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
		}
	}
}
