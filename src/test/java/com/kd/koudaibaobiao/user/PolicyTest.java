/*
 * Checks the logged-in user's policy list, the ended-policy screen, a policy's detail and the list
 * adapter's rows, with the StubBackend serving orders. Tests change the backend's orders JSON in
 * place to shape its answers. They add copies to force a second page, remove the array to make a
 * request fail, or read back a status the app changed, and undo these changes in finally blocks.
 * Paging is driven by calling the inner ListView's scroll listener directly. Request parameters
 * are checked on the newest request the backend received.
 */
package com.kd.koudaibaobiao.user;

import static com.kd.koudaibaobiao.user.AccountTest.idle;
import static com.kd.koudaibaobiao.user.AccountTest.next;
import static com.kd.koudaibaobiao.user.AccountTest.text;
import static com.kd.koudaibaobiao.user.AccountTest.until;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.MyInsuranceDetailActivty;
import com.kd.koudaibaobiao.modules.user.usercenter.MyInsuranceUnresolvedActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.adapter.InsuranceListAdapter;
import com.kd.koudaibaobiao.modules.user.usercenter.bean.Insurance;

import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.util.ReflectionHelpers;

/** The my-policies tab, the ended policies and a policy's detail, for the test account on the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class PolicyTest {

	/** Adds ten copies of the first order, so that the list has a second page; returns how many there were. */
	static int addTenOrders(JsonArray orders) {
		// The count before adding lets the caller trim the array back to its original length.
		int given = orders.size();
		for (int i = 0; i < 10; i++) {
			// Each copy is deep, so setting its id and created_at does not change the first order.
			JsonObject extra = orders.get(0).getAsJsonObject().deepCopy();
			// Ids "90" to "99" keep the ten copies distinct from each other.
			extra.addProperty("id", "9" + i);
			extra.addProperty("created_at", "1600000000");
			orders.add(extra);
		}
		return given;
	}

	@Test
	public void theListPagesByFifteenAndAPullDownReloadsWithLoadMoreBack() {
		JsonArray orders = AppTestSupport.backend().data("orders").getAsJsonArray("orders");
		int given = addTenOrders(orders);
		try {
			MainActivity main = openTab();
			PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.PullListView);
			// The fixture has 7 orders, so with 10 copies there are 17: page one holds 15 and page
			// two the other 2.
			assertEquals(15, rows(list));
			assertEquals("15", lastOrdersRequest().get("pageSize"));
			scrollToEnd(list);
			assertEquals(17, rows(list));
			assertEquals("2", lastOrdersRequest().get("page"));
			// The pull-down reload drops back to 15 rows; a second scroll to the end must again
			// ask for page 2, so loading more still works after a reload.
			list.setLoadRefreshing();
			awaitRows(list, 15);
			scrollToEnd(list);
			assertEquals(17, rows(list));
			assertEquals("2", lastOrdersRequest().get("page"));
		} finally {
			// Trims the orders array back so other tests see only the original orders.
			while (orders.size() > given) {
				orders.remove(given);
			}
		}
	}

	@Test
	public void aFailedNextPageIsAskedForAgainAndAPullAfterAFailureReloadsPageOne() {
		JsonObject data = AppTestSupport.backend().data("orders");
		JsonArray orders = data.getAsJsonArray("orders");
		int given = addTenOrders(orders);
		try {
			MainActivity main = openTab();
			PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.PullListView);
			data.remove("orders"); // the server fails the next page
			scrollToEnd(list);
			// Put back right after the failed request so later requests succeed.
			data.add("orders", orders);
			// The failed request still asked for page 2.
			assertEquals("2", lastOrdersRequest().get("page"));
			list.setLoadRefreshing();
			awaitRows(list, 15);
			// After a failure the pull reloads page 1, not the page that failed.
			assertEquals("1", lastOrdersRequest().get("page"));
			data.remove("orders");
			scrollToEnd(list);
			data.add("orders", orders);
			// After a second failure, scrolling again asks for page 2 and this time gets the 2
			// extra rows: 15 + 2 = 17.
			scrollToEnd(list);
			assertEquals(17, rows(list));
			assertEquals("2", lastOrdersRequest().get("page"));
		} finally {
			// Re-added here in case an assertion failed while the array was removed.
			data.add("orders", orders);
			while (orders.size() > given) {
				orders.remove(given);
			}
		}
	}

	@Test
	public void anEndedPolicysDetailShowsItsFieldsRefusesABadEmailAndCopiesItsNumber() {
		MainActivity main = openTab();
		// The title bar's right button opens the ended policies.
		main.findViewById(R.id.usertitle).findViewById(R.id.title_right).performClick();
		MyInsuranceUnresolvedActivity ended = Robolectric.buildActivity(MyInsuranceUnresolvedActivity.class,
				next(MyInsuranceUnresolvedActivity.class)).setup().get();
		PullToRefreshListView list = (PullToRefreshListView) ended.findViewById(R.id.lv_insurance_unresolved);
		// The ended list shows two rows.
		awaitRows(list, 2);
		tapRow(list, "2008");
		final MyInsuranceDetailActivty detail = Robolectric.buildActivity(MyInsuranceDetailActivty.class,
				next(MyInsuranceDetailActivty.class)).setup().get();
		// Waiting until rlAidTop is visible keeps the text checks from reading an unfilled screen.
		until(shown(detail, R.id.rlAidTop));
		assertEquals("综合意外险", text(detail, R.id.tvAidTitle));
		assertEquals("证 件 号 ：3301**********1234", text(detail, R.id.tvAidInsuredIdentity));
		assertEquals("保障金额：200000 元", text(detail, R.id.tvAidInsuredAmount));
		assertEquals("保 单 号 ：KD202300010008", text(detail, R.id.tvAidInsuredOrderId));
		assertEquals("保险费用：19元", text(detail, R.id.tvAidInsuredFee));
		// The effective date is matched only by its format, with the month 06 or 07.
		assertTrue(text(detail, R.id.tvAidInsuredEffect).matches("生效日期：2023-0[67]-\\d\\d \\d\\d:\\d\\d"));

		// The send-order count is taken first so the check below can show no request was sent.
		int sends = AppTestSupport.backend().received("/insurance/send-order").size();
		detail.findViewById(R.id.llAidSendWarranty).performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		TextView email = (TextView) dialog.findViewById(R.id.cetWarrantyEmail);
		TextView send = (TextView) dialog.findViewById(R.id.btn_right);
		// An empty address gives the first toast; a malformed one below gives the second.
		send.performClick();
		assertEquals("请输入发送邮箱地址！", ShadowToast.getTextOfLatestToast());
		email.setText("zhang@example");
		send.performClick();
		assertEquals("请输入正确邮箱地址！", ShadowToast.getTextOfLatestToast());
		idle(100);
		// After idling, the send-order count is unchanged, so neither refusal reached the backend.
		assertEquals(sends, AppTestSupport.backend().received("/insurance/send-order").size());

		// One click copies the policy number, shows a toast and starts CommunityActivity with
		// validate=1.
		detail.findViewById(R.id.llAidValidateWarranty).performClick();
		ClipboardManager clip = (ClipboardManager) detail.getSystemService(Context.CLIPBOARD_SERVICE);
		assertEquals("KD202300010008", clip.getText().toString());
		assertEquals("已复制保单号", ShadowToast.getTextOfLatestToast());
		assertTrue(next(CommunityActivity.class).getStringExtra("url").contains("validate=1"));
	}

	@Test
	public void cancellingAPolicyChangesItOnTheBackendAndRefreshesTheList() {
		JsonObject order = null;
		// The backend's JsonObject for order 2002 is kept so the test can read the status the
		// cancel writes and restore it afterwards.
		for (Object o : AppTestSupport.backend().data("orders").getAsJsonArray("orders")) {
			if (((JsonObject) o).get("id").getAsString().equals("2002")) {
				order = (JsonObject) o;
			}
		}
		try {
			MainActivity main = openTab();
			PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.PullListView);
			tapRow(list, "2002");
			Intent toDetail = next(MyInsuranceDetailActivty.class);
			MyInsuranceDetailActivty detail = Robolectric.buildActivity(MyInsuranceDetailActivty.class, toDetail).setup().get();
			until(shown(detail, R.id.rlAidTop));
			assertEquals("我要退保", text(detail, R.id.tvAidApply));
			detail.findViewById(R.id.tvAidApply).performClick();
			AlertDialog confirm = ShadowAlertDialog.getLatestAlertDialog();
			assertTrue(shadowOf(confirm).getMessage().toString().startsWith("是否确定退保？"));
			// The positive button confirms the cancellation, which sends the request.
			confirm.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			// The success dialog becomes the latest one; matching its message keeps the wait from
			// ending on the confirm dialog.
			until(new Callable<Boolean>() {
				public Boolean call() {
					AlertDialog latest = ShadowAlertDialog.getLatestAlertDialog();
					return latest.isShowing() && "退保成功！".equals(String.valueOf(shadowOf(latest).getMessage()));
				}
			});
			// The backend's order now has status 6.
			assertEquals(6, order.get("status").getAsInt());
			// Counted before dismissing, so the wait below sees the reload this result starts.
			int asked = AppTestSupport.backend().received("/insurance/get-user-orders").size();
			ShadowAlertDialog.getLatestAlertDialog().getButton(AlertDialog.BUTTON_POSITIVE).performClick();
			assertTrue(detail.isFinishing());
			assertEquals(Activity.RESULT_OK, shadowOf(detail).getResultCode());
			// The two activities were built separately, so the result is handed to the main screen
			// explicitly; it must make the list request orders again.
			shadowOf(main).receiveResult(toDetail, Activity.RESULT_OK, null);
			until(new Callable<Boolean>() {
				public Boolean call() {
					return AppTestSupport.backend().received("/insurance/get-user-orders").size() > asked;
				}
			});
			// The reload returns to the 7 fixture rows, with 2002 in its new state.
			awaitRows(list, 7);
			assertEquals("已退保", row(list, "2002").getOrderState());
		} finally {
			// Restores the status and orderState so other tests see the order as it was.
			order.addProperty("status", 5);
			order.addProperty("orderState", "待生效");
		}
	}

	@Test
	public void aRecycledPayRowShowsTheClaimButtonForAnActivePolicy() {
		List<Insurance> items = java.util.Arrays.asList(
				new Insurance("1", "a", "x", "1元", "待支付", 0, "", 2, 1, "http://pay", "支付保费"),
				new Insurance("2", "b", "x", "1元", "保障中", 1, "http://claims", 2, 0, "", ""));
		InsuranceListAdapter adapter = new InsuranceListAdapter(RuntimeEnvironment.getApplication(), items);
		// The first row's view is passed back as convertView for the second, an active policy, so
		// the claim text must replace the pay text on a reused view.
		android.view.View row = adapter.getView(1, adapter.getView(0, null, null), null);
		assertEquals("申请理赔>", ((TextView) row.findViewById(R.id.tvAiiInsuredApply)).getText().toString());
	}

	@Test
	public void aPendingPaymentsButtonOpensThePaymentPage() {
		// A real Activity hosts the adapter so the button's started activity is recorded on
		// shadowOf(host).
		Activity host = Robolectric.buildActivity(Activity.class).setup().get();
		List<Insurance> items = java.util.Arrays.asList(
				new Insurance("1", "a", "x", "1元", "待支付", 1, "http://claims", 2, 1, "http://pay", "支付保费"));
		android.view.View row = new InsuranceListAdapter(host, items).getView(0, null, null);
		TextView button = (TextView) row.findViewById(R.id.tvAiiInsuredApply);
		assertEquals("去支付>", button.getText().toString());
		button.performClick();
		assertEquals("http://pay", shadowOf(host).getNextStartedActivity().getStringExtra("url"));
	}

	/** Starts the app, logs the test account in and shows its policies tab once the list has come. */
	private static MainActivity openTab() {
		MainActivity main = AppTestSupport.startApp();
		AccountTest.login();
		// Taps the self tab only when the indicator does not already read 2 after login.
		if (com.kd.koudaibaobiao.controls.FragmentIndicator.mCurIndicator != 2) {
			AccountTest.tapSelfTab(main);
		}
		final PullToRefreshListView list = (PullToRefreshListView) main.findViewById(R.id.PullListView);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Waits for at least one row and for any refresh to end, so callers see a settled
				// first page.
				return rows(list) > 0 && !list.isRefreshing();
			}
		});
		return main;
	}

	private static int rows(PullToRefreshListView list) {
		ListView inner = list.getRefreshableView();
		// The ListView count includes header and footer views, so they are subtracted; with no
		// adapter yet the count is 0.
		return inner.getAdapter() == null ? 0 : inner.getCount() - inner.getHeaderViewsCount() - inner.getFooterViewsCount();
	}

	private static void awaitRows(final PullToRefreshListView list, final int count) {
		until(new Callable<Boolean>() {
			public Boolean call() {
				return rows(list) == count && !list.isRefreshing();
			}
		});
	}

	private static Insurance row(PullToRefreshListView list, String id) {
		ListView inner = list.getRefreshableView();
		for (int i = 0; i < rows(list); i++) {
			// Data row i is read at position i + 1, which assumes exactly one header view.
			Insurance item = (Insurance) inner.getItemAtPosition(i + 1);
			if (item.getInsurance_id().equals(id)) {
				return item;
			}
		}
		// Fails the test when no row has this id.
		throw new AssertionError("no row " + id);
	}

	private static void tapRow(PullToRefreshListView list, String id) {
		ListView inner = list.getRefreshableView();
		for (int i = 0; i < rows(list); i++) {
			if (((Insurance) inner.getItemAtPosition(i + 1)).getInsurance_id().equals(id)) {
				// Clicks at list position i + 1 with id i, the same offset as above.
				inner.performItemClick(null, i + 1, i);
				return;
			}
		}
		throw new AssertionError("no row " + id);
	}

	/** The person scrolls to the list's end and lets go: the last row is visible when the scroll stops. */
	private static void scrollToEnd(final PullToRefreshListView list) {
		ListView inner = list.getRefreshableView();
		// The listener is read from ListView's private mOnScrollListener field by reflection,
		// since ListView has no getter for it.
		AbsListView.OnScrollListener scroll = ReflectionHelpers.getField(inner, "mOnScrollListener");
		final int before = rows(list);
		// Reports the last two items as visible; with getCount() at 17 this passes first 15, 2
		// visible, 17 in total.
		scroll.onScroll(inner, inner.getCount() - 2, 2, inner.getCount());
		// Switching to idle right after makes the list treat the scroll as having stopped at its
		// end.
		scroll.onScrollStateChanged(inner, AbsListView.OnScrollListener.SCROLL_STATE_IDLE);
		until(new Callable<Boolean>() {
			public Boolean call() {
				// Ends when the rows changed or no load is running, so a failed page load that
				// adds no rows also ends the wait.
				return rows(list) != before || !list.isRefreshing();
			}
		});
	}

	private static Map<String, String> lastOrdersRequest() {
		List<Map<String, String>> got = AppTestSupport.backend().received("/insurance/get-user-orders");
		// The newest request is the one the last list action sent.
		return got.get(got.size() - 1);
	}

	private static Callable<Boolean> shown(final Activity activity, final int id) {
		return new Callable<Boolean>() {
			public Boolean call() {
				return activity.findViewById(id).getVisibility() == android.view.View.VISIBLE;
			}
		};
	}
}
