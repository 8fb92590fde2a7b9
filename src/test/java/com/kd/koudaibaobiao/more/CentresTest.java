/*
 * Robolectric tests for the activity centre and the notice centre and their pull-to-refresh lists.
 * rows, text and tapRow read a list as it appears on screen: a row count that includes the two
 * extra views, one rendered row, and the activity a row tap starts. The paging test edits the
 * shared backend notices data, runs checkPaging on each notice list in turn and restores the data
 * in finally. asked, settled and lastNoticeRequest track progress through the requests recorded
 * for /page/notice-list, so each step takes a count before it acts.
 */
package com.kd.koudaibaobiao.more;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.more.active.ActiveCenterActivity;
import com.kd.koudaibaobiao.modules.more.notice.NoticeCenterActivity;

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
public class CentresTest {

	/**
	 * The count includes both extra views, so 3 data rows means getCount() must reach 5; the
	 * result is whatever AppTestSupport.passUntil reports for that condition.
	 */
	static boolean rows(final ListView list, final int rows) throws Exception {
		return AppTestSupport.passUntil(new Callable<Boolean>() {
			public Boolean call() {
				return list.getCount() == rows + 2; // the refresh header and the load-more footer
			}
		});
	}

	/**
	 * A null convertView makes the adapter build a fresh row on each call; positions count the
	 * header view, so 1 is the first data row.
	 */
	static String text(ListView list, int position, int id) {
		return ((TextView) list.getAdapter().getView(position, null, list).findViewById(id)).getText().toString();
	}

	/**
	 * getNextStartedActivity removes the intent from the shadow queue, and it returns null when
	 * the click started nothing.
	 */
	static Intent tapRow(ListView list, int position) {
		list.performItemClick(null, position, list.getItemIdAtPosition(position));
		return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
	}

	@Test
	public void activityCentreListsOngoingAndEndedAndOpensARow() throws Exception {
		AppTestSupport.startApp();
		// The flag is true before the centre opens and is expected to turn false once the ongoing
		// list has loaded.
		assertEquals("true", KDBBApplication.app.getSessionVal("isActiveCenterRedDot"));
		ActiveCenterActivity centre = Robolectric.buildActivity(ActiveCenterActivity.class).setup().get();
		ListView ongoing = ((PullToRefreshListView) centre.findViewById(R.id.trasactionRecordlistview)).getRefreshableView();
		assertTrue(rows(ongoing, 3));
		assertEquals("注册即送一年综合意外险保障", text(ongoing, 1, R.id.acname));
		assertEquals("2024-06-01", text(ongoing, 1, R.id.actime));
		assertEquals("进行中", text(ongoing, 1, R.id.status));
		assertEquals("false", KDBBApplication.app.getSessionVal("isActiveCenterRedDot"));

		centre.findViewById(R.id.regular_intervals).performClick();
		ListView ended = ((PullToRefreshListView) centre.findViewById(R.id.trasactionRecordlistviewOne)).getRefreshableView();
		assertTrue(rows(ended, 2));
		assertEquals("已结束", text(ended, 1, R.id.status));

		Intent page = tapRow(ongoing, 2);
		assertEquals(CommunityActivity.class.getName(), page.getComponent().getClassName());
		assertTrue(page.getStringExtra("url").endsWith("/page/activity-detail?id=102"));
		assertEquals("分享有奖：邀请好友投保", page.getStringExtra("title"));
		assertEquals("1", page.getStringExtra("shareType"));
		assertTrue(((ShareInfo) page.getParcelableExtra("shareInfo")).getUrl().endsWith("/page/activity-detail?id=102"));
	}

	@Test
	public void noticeCentreListsBothTabsLoadsPage2AndOpensARow() throws Exception {
		AppTestSupport.startApp();
		NoticeCenterActivity centre = Robolectric.buildActivity(NoticeCenterActivity.class).setup().get();
		ListView news = ((PullToRefreshListView) centre.findViewById(R.id.noticecenter_news_list)).getRefreshableView();
		assertTrue(rows(news, 5));
		assertEquals("如何选择适合自己的重疾险", text(news, 1, R.id.noticetitle));
		assertEquals("false", KDBBApplication.app.getSessionVal("isNoticeCenterRedDot"));

		// The notice tab's first page holds 15 rows; one fling loads 3 more, making 18, and the
		// last recorded request must ask for page 2.
		centre.findViewById(R.id.notice_textview).performClick();
		ListView notices = ((PullToRefreshListView) centre.findViewById(R.id.noticecenter_notice_list)).getRefreshableView();
		assertTrue(rows(notices, 15));
		assertEquals("2024-06-02", text(notices, 1, R.id.noticetime));
		assertEquals("false", KDBBApplication.app.getSessionVal("isNewsCenterRedDot"));
		flingUp(notices);
		assertTrue(rows(notices, 18));
		List<Map<String, String>> asked = AppTestSupport.backend().received("/page/notice-list");
		assertEquals("2", asked.get(asked.size() - 1).get("page"));

		// Rows 1 to 15 came from page 1, so position 16 is the first row that page 2 added.
		Intent page = tapRow(notices, 16);
		assertTrue(page.getStringExtra("url").contains("/page/detail?id="));
		assertEquals("2", page.getStringExtra("shareType"));
	}

	@Test
	public void aFailedNextPageIsAskedForAgainAndAPullAfterAFailureReloadsPageOne() throws Exception {
		// This data object is shared with other tests, so it is edited in place here and put back
		// in finally.
		JsonObject data = AppTestSupport.backend().data("notices");
		JsonArray articles = data.getAsJsonArray("articles");
		int given = articles.size();
		for (int i = 0; i < 10; i++) { // news (type 2) too gets a second page
			// Each copy clones the last original article and gets a new id, "90" through "99".
			JsonObject extra = articles.get(given - 1).getAsJsonObject().deepCopy();
			extra.addProperty("id", "9" + i);
			articles.add(extra);
		}
		try {
			AppTestSupport.startApp();
			NoticeCenterActivity centre = Robolectric.buildActivity(NoticeCenterActivity.class).setup().get();
			// The news list requests type "2" and the notice list requests type "1"; checkPaging
			// uses that value to find its own requests.
			checkPaging(data, articles, centre, R.id.noticecenter_news_list, "2");
			centre.findViewById(R.id.notice_textview).performClick();
			checkPaging(data, articles, centre, R.id.noticecenter_notice_list, "1");
		} finally {
			// Adding "articles" back first covers a checkPaging that stopped while the key was
			// removed; trimming to the first size then drops the ten copies.
			data.add("articles", articles);
			while (articles.size() > given) {
				articles.remove(given);
			}
		}
	}

	/** A next page fails, a pull reloads page 1; a next page fails again and the next try gets it. */
	private static void checkPaging(JsonObject data, JsonArray articles, NoticeCenterActivity centre, int id, String type) throws Exception {
		// The order matters: each removal of "articles" makes the next request fail, each asked()
		// count is taken before the action, and settled waits for a newer request and a finished
		// refresh before the data changes again.
		PullToRefreshListView pull = (PullToRefreshListView) centre.findViewById(id);
		ListView list = pull.getRefreshableView();
		assertTrue(rows(list, 15));
		data.remove("articles"); // the server fails
		int asked = asked();
		flingUp(list);
		assertTrue(settled(pull, asked));
		data.add("articles", articles);
		asked = asked();
		pull.setLoadRefreshing();
		assertTrue(settled(pull, asked));
		assertEquals("1", lastNoticeRequest(type).get("page"));
		data.remove("articles");
		asked = asked();
		flingUp(list);
		assertTrue(settled(pull, asked));
		data.add("articles", articles);
		list.setSelection(0); // the person scrolls back a little before swiping to the end again
		AppTestSupport.settle(100);
		asked = asked();
		flingUp(list);
		assertTrue(settled(pull, asked));
		// After the retry the notice list (type "1") is expected to hold 18 rows and the news list
		// 15.
		assertTrue(rows(list, type.equals("1") ? 18 : 15));
		assertEquals("2", lastNoticeRequest(type).get("page"));
	}

	/**
	 * Requests of both types are counted together, so a rise only shows that some new request
	 * arrived.
	 */
	private static int asked() {
		return AppTestSupport.backend().received("/page/notice-list").size();
	}

	/** The list has asked the server again since it had been asked that often, and has stopped refreshing. */
	private static boolean settled(final PullToRefreshListView pull, final int asked) {
		// A newer request alone is not enough; the list must also have stopped refreshing, so a
		// failed answer is fully handled before the next step.
		return AppTestSupport.passUntil(new Callable<Boolean>() {
			public Boolean call() {
				return asked() > asked && !pull.isRefreshing();
			}
		});
	}

	/**
	 * Scans in recorded order and keeps the last match; returns null when no request carried that
	 * type.
	 */
	private static Map<String, String> lastNoticeRequest(String type) {
		Map<String, String> last = null;
		for (Map<String, String> asked : AppTestSupport.backend().received("/page/notice-list")) {
			if (type.equals(asked.get("type"))) {
				last = asked;
			}
		}
		return last;
	}

	/** A finger swipes the list up to its end. */
	private static void flingUp(View list) {
		// Presses at y 400, then makes ten moves up in 40-pixel steps from 380 to 20, 10 ms apart,
		// and lifts at y 20 110 ms after the press, which drags the list toward its end.
		long t = SystemClock.uptimeMillis();
		list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_DOWN, 100, 400, 0));
		for (int y = 380; y >= 20; y -= 40) {
			t += 10;
			list.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_MOVE, 100, y, 0));
		}
		list.dispatchTouchEvent(MotionEvent.obtain(t + 10, t + 10, MotionEvent.ACTION_UP, 100, 20, 0));
	}
}
