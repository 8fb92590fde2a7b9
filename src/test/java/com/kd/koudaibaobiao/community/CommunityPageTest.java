/*
 * Drives CommunityActivity under Robolectric by playing the web page's side, then checks the
 * intents it starts and the requests the test backend records. It calls the WebViewClient
 * callbacks and the JavaScript interfaces the activity registers. open loads the app's global
 * config, starts the activity on PAGE and waits until the WebView has loaded a URL, so each test
 * begins from a loaded page. pageLoaded then replays page start and finish before a test reads a
 * bridge. count and waitFor work as a pair: a test takes count(path) before an action and passes
 * it to waitFor afterwards, which returns the newest request body for that path. Pictures serves
 * the single gallery row the upload test picks.
 */
package com.kd.koudaibaobiao.community;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.database.Cursor;
import android.content.pm.PackageInfo;
import android.database.MatrixCursor;
import android.net.Uri;
import android.webkit.CookieManager;
import android.view.View;
import android.webkit.WebView;
import android.widget.ImageView;
import android.widget.PopupWindow;

import com.kd.koudaibaobiao.AppTestSupport;
import com.kd.koudaibaobiao.R;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.RegisterPhoneActivity;
import com.galvovo.sdk.component.ui.webview.WebViewModuleFragment;

import cn.renvario.community.authorize.AuthorizeUtil;
import cn.renvario.community.share.ShareActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.Callable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;

/** The community page: the page's part is played through the bridges and client callbacks the activity registers. */
@RunWith(RobolectricTestRunner.class)
public class CommunityPageTest {

	/**
	 * The URL every test opens. It already holds a query string ("?id=102"), which is why the
	 * parameters the activity appends are expected to start with '&'.
	 */
	static final String PAGE = "http://api.webapp.example/page/activity-detail?id=102";

	/** Opens the page with the app's config loaded, as the app has it once started. */
	static CommunityActivity open(Intent intent) {
		// The returned backend is dropped here; only the call's effect on AppTestSupport is
		// wanted, and it comes before the config load.
		AppTestSupport.backend();
		KDBBApplication.app.loadGlobalConfigInBackground();
		// Blocks until the config load reports completion, so the activity below is created only
		// after the config is in place.
		AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return KDBBApplication.app.isGlobalConfCompleted();
			}
		});
		// setClass returns the same Intent, so any extras the caller put in (shareFlag, shareInfo
		// and so on) travel with the url extra into the activity.
		intent.setClass(RuntimeEnvironment.getApplication(), CommunityActivity.class).putExtra("url", PAGE);
		// setup() takes the activity through create, start and resume and makes it visible, so the
		// fragment and its WebView exist when webView() runs.
		final CommunityActivity page = Robolectric.buildActivity(CommunityActivity.class, intent).setup().get();
		// A page of the app's domain is first resolved on a thread (redirects and session cookie), then loaded.
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				// The shadow records loadUrl calls; a null last URL means nothing has been loaded
				// yet.
				return shadowOf(webView(page)).getLastLoadedUrl() != null;
			}
		}));
		AppTestSupport.settle(100);
		return page;
	}

	static WebView webView(CommunityActivity page) {
		// The WebView is taken from the WebViewModuleFragment held in layout_container; if another
		// fragment sat there, the cast would throw ClassCastException.
		return ((WebViewModuleFragment) page.getSupportFragmentManager().findFragmentById(R.id.layout_container)).getWebView();
	}

	/** The page starts and finishes loading its URL, as the WebView would report it. */
	static WebView pageLoaded(CommunityActivity page) {
		// Replays both client callbacks with the last loaded URL, so whatever the client does on
		// page start and finish happens just as it would on a device.
		WebView web = webView(page);
		String url = shadowOf(web).getLastLoadedUrl();
		shadowOf(web).getWebViewClient().onPageStarted(web, url, null);
		shadowOf(web).getWebViewClient().onPageFinished(web, url);
		return web;
	}

	/**
	 * The number of requests the backend has recorded for a path. It is taken before an action so
	 * that waitFor can tell a new request from the old ones.
	 */
	static int count(String path) {
		return AppTestSupport.backend().received(path).size();
	}

	/**
	 * Fails with the path as its message if no request arrives beyond the first `before` while
	 * settling. Otherwise it returns the newest one: for example, with before = 2 and three
	 * recorded, it returns index 2.
	 */
	static Map<String, String> waitFor(final String path, final int before) {
		assertTrue(path, AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return count(path) > before;
			}
		}));
		List<Map<String, String>> got = AppTestSupport.backend().received(path);
		return got.get(got.size() - 1);
	}

	@Test
	public void pageUrlCarriesFromappAndSessionParameters() {
		// fromapp, clientType and appVersion must directly follow PAGE's own query in that order;
		// appMarket and insureSource only need to appear somewhere after.
		String url = shadowOf(webView(open(new Intent()))).getLastLoadedUrl();
		assertTrue(url, url.startsWith(PAGE + "&fromapp=1&clientType=android&appVersion="));
		assertTrue(url, url.contains("&appMarket=") && url.contains("&insureSource=3"));
	}

	@Test
	public void shareFromTheBoardPostsTheShareReportWithThePlatform() {
		// shareFlag 1 with activeId and shareType lets the title bar's share button open a board,
		// and those values are expected back in the share report.
		Intent intent = new Intent().putExtra("shareFlag", 1).putExtra("activeId", "102").putExtra("shareType", "1")
				.putExtra("shareInfo", new ShareInfo("邀请好友投保", "双方各得20元红包", PAGE, "红包", null));
		CommunityActivity page = open(intent);
		page.findViewById(R.id.tv_share).performClick();
		// The board is whatever PopupWindow the application shadow saw last, so it has to be read
		// right after the click that opened it.
		PopupWindow board = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
		// The count is taken before the board click, so waitFor only accepts a report caused by
		// it.
		int before = count("/activity/success-up");
		// Pressing share_board_sina is expected to report share_platform "0".
		board.getContentView().findViewById(R.id.share_board_sina).performClick();
		Map<String, String> report = waitFor("/activity/success-up", before);
		assertEquals("0", report.get("share_platform"));
		assertEquals("102", report.get("activity_id"));
		assertEquals("1", report.get("share_type"));
		// The reported page URL is the share URL with "&isShare=1" appended.
		assertTrue(report.get("activity_url"), report.get("activity_url").endsWith("&isShare=1"));
	}

	@Test
	public void wap2appLoginLinkOpensRegistrationOrLogin() {
		CommunityActivity page = open(new Intent());
		WebView web = webView(page);
		// A true return means the client handles the wap2app scheme itself rather than letting the
		// WebView load it.
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "wap2app://app.user/login"));
		// The next activity may be started from a posted task, so the looper runs briefly before
		// the started activity is read.
		AppTestSupport.settle(50);
		Intent next = shadowOf(page).getNextStartedActivity();
		assertEquals(RegisterPhoneActivity.class.getName(), next.getComponent().getClassName());
	}

	@Test
	public void callPhoneMethodDialsWithoutDashes() {
		CommunityActivity page = open(new Intent());
		((CommunityActivity.JavaMethod) shadowOf(pageLoaded(page)).getJavascriptInterface("JavaMethod")).callPhoneMethod("400-000-0000");
		// The bridge removes the dashes: "400-000-0000" becomes "tel:4000000000". ACTION_DIAL only
		// opens the dialer with the number filled in.
		Intent dial = shadowOf(page).getNextStartedActivity();
		assertEquals(Intent.ACTION_DIAL, dial.getAction());
		assertEquals("tel:4000000000", dial.getDataString());
	}

	@Test
	public void pagesOutsideTheAppsDomainGetNoBridgesNorItsSession() {
		CommunityActivity page = open(new Intent());
		WebView web = pageLoaded(page);
		// After a normal load, a second page start for a host outside the app's domain must leave
		// nothing registered under either interface name.
		shadowOf(web).getWebViewClient().onPageStarted(web, "http://elsewhere.example/page", null);
		assertEquals(null, shadowOf(web).getJavascriptInterface("JavaMethod"));
		assertEquals(null, shadowOf(web).getJavascriptInterface("kdlcUploadFile"));

		// The app's page redirects to another host, which answers with its own session cookie.
		CookieManager.getInstance().setCookie(".mainsite.example", "SESSIONID=mine");
		// The target is URL-encoded so that it survives as the single value of redirectUrl.
		String other = Uri.encode("http://elsewhere.example/user/login?username=13800138000&password=kd123456");
		int before = count("/user/login");
		// A second activity resolves a community-bbs URL that redirects off the app's domain. The
		// cookie set for the app's own domain just before must still read "SESSIONID=mine" after
		// the other host's login answer.
		Intent redirect = new Intent().putExtra("url", "http://api.webapp.example/page/community-bbs?redirectUrl=" + other);
		Robolectric.buildActivity(CommunityActivity.class, redirect.setClass(RuntimeEnvironment.getApplication(), CommunityActivity.class)).setup();
		// This confirms the other host's /user/login request reached the backend before the cookie
		// is checked.
		waitFor("/user/login", before);
		AppTestSupport.settle(200);
		assertEquals("SESSIONID=mine", CookieManager.getInstance().getCookie(".mainsite.example"));
	}

	@Test
	public void aFailedProfileFetchAfterSignInIsNotReportedAsSuccess() {
		// A plain Activity is enough here, since only AuthorizeUtil is exercised.
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		final List<Map<String, Object>> reported = new ArrayList<Map<String, Object>>();
		// doAuthorize registers the listener for platform 0; getUserInfo then fetches the profile
		// that should decide whether the listener runs.
		AuthorizeUtil util = AuthorizeUtil.getAuthorizeUtil();
		util.doAuthorize(activity, 0, new AuthorizeUtil.AuthorizeSuccessListener() {
			public void onAuthorizeSuccess(Map<String, Object> value) {
				reported.add(value);
			}
		});
		// The stand-in answers the profile request as not authorized.
		util.getUserInfo(activity, SHARE_MEDIA.SINA);
		// An empty list means onAuthorizeSuccess never ran after the refused profile fetch.
		assertTrue(reported.isEmpty());
	}

	@Test
	public void uploadReachesTheStandInAndCallsUploadFileDone() throws Exception {
		// Pictures returns this path from its cursor, so it has to be set before the picker result
		// is delivered.
		Pictures.path = new File(RuntimeEnvironment.getApplication().getCacheDir(), "bbs.png").getAbsolutePath();
		FileOutputStream out = new FileOutputStream(Pictures.path);
		// Seven bytes in all, which is why the page callback's last argument is expected to be
		// "7".
		out.write(new byte[] { (byte) 0x89, 'P', 'N', 'G', 1, 2, 3 });
		out.close();
		// Registers Pictures under the same authority as the content URI handed back as the picker
		// result below.
		Robolectric.setupContentProvider(Pictures.class, "com.kd.koudaibaobiao.test.pictures");
		CommunityActivity page = open(new Intent());
		// Gives the page URL a session cookie before the upload bridge is used.
		CookieManager.getInstance().setCookie(PAGE, "SESSIONID=abc");
		WebView web = pageLoaded(page);
		Object bridge = shadowOf(web).getJavascriptInterface("kdlcUploadFile");
		// getDeclaredMethod finds the method whatever its access; setAccessible lets invoke call
		// it from this class.
		Method click = bridge.getClass().getDeclaredMethod("clickToUploadOnAndroid");
		click.setAccessible(true);
		click.invoke(bridge);
		AppTestSupport.settle(50);
		// The bridge starts a picker for a result. Its intent is answered with RESULT_OK and a
		// content URI on the Pictures authority.
		ShadowActivity.IntentForResult picker = shadowOf(page).getNextStartedActivityForResult();
		int before = count("/publish/ajax/android_upload");
		shadowOf(page).receiveResult(picker.intent, Activity.RESULT_OK,
				new Intent().setData(Uri.parse("content://com.kd.koudaibaobiao.test.pictures/1")));
		// The upload request's kdlc_bbs_upload field carries the picked file's name.
		assertEquals("bbs.png", waitFor("/publish/ajax/android_upload", before).get("kdlc_bbs_upload"));
		// A final copy so the anonymous Callable can read the WebView.
		final WebView w = web;
		assertTrue(AppTestSupport.settleUntil(new Callable<Boolean>() {
			public Boolean call() {
				return shadowOf(w).getLastLoadedUrl().startsWith("javascript:uploadFileDone(");
			}
		}));
		// When the upload is done, the page is called with the file name and then its size: 7
		// bytes, as written above.
		assertTrue(shadowOf(web).getLastLoadedUrl(), shadowOf(web).getLastLoadedUrl().contains("\"bbs.png\",\"7\")"));
	}

	@Test
	public void sharePanelListsOnlyInstalledClientsAndTheCallersListenerHearsA200() {
		PackageInfo weixin = new PackageInfo();
		weixin.packageName = "com.tencent.mm";
		// Only this package is installed, so the panel is expected to fill image_1 to image_3 and
		// hide the second button row, ll_layoutButtons2.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(weixin);
		CommunityActivity page = open(new Intent());
		CommunityActivity.JavaMethod bridge = (CommunityActivity.JavaMethod) shadowOf(pageLoaded(page)).getJavascriptInterface("JavaMethod");
		// The JSON sets bbs_share to 1 and question_id to "55"; that id comes back as activity_id
		// in the share report.
		bridge.shareInfo("{\"bbs_share\":1,\"bbs_share_content\":\"重疾险怎么选\",\"question_id\":\"55\"}");
		page.findViewById(R.id.tv_share).performClick();
		// Robolectric does not launch started activities, so ShareActivity is built here from the
		// intent the share button started.
		ShareActivity panel = Robolectric.buildActivity(ShareActivity.class, shadowOf(page).getNextStartedActivity()).setup().get();
		// Lets the panel's posted work run before its images are read.
		AppTestSupport.settle(400);
		assertEquals(R.drawable.umeng_socialize_wechat, shown(panel, cn.renvario.community.R.id.image_1));
		assertEquals(R.drawable.umeng_socialize_wxcircle, shown(panel, cn.renvario.community.R.id.image_2));
		assertEquals(R.drawable.umeng_socialize_sina_on, shown(panel, cn.renvario.community.R.id.image_3));
		assertEquals(View.GONE, panel.findViewById(cn.renvario.community.R.id.ll_layoutButtons2).getVisibility());
		int before = count("/activity/success-up");
		// Tapping the first icon sends a report with share_platform "1", and the panel then
		// finishes itself.
		panel.findViewById(cn.renvario.community.R.id.image_1).performClick();
		Map<String, String> report = waitFor("/activity/success-up", before);
		assertEquals("55", report.get("activity_id"));
		assertEquals("1", report.get("share_platform"));
		assertTrue(panel.isFinishing());
	}

	/**
	 * Asserts that the image's parent row is visible, then returns the resource id the drawable
	 * was made from. It returns 0 when no drawable is set, so a missing icon fails the caller's
	 * comparison.
	 */
	static int shown(Activity panel, int imageId) {
		ImageView image = (ImageView) panel.findViewById(imageId);
		assertEquals(View.VISIBLE, ((View) image.getParent()).getVisibility());
		return image.getDrawable() == null ? 0 : shadowOf(image.getDrawable()).getCreatedFromResId();
	}

	/** The gallery: one picture whose file path is given. */
	public static class Pictures extends ContentProvider {
		/**
		 * Static because Robolectric creates the provider instance itself; the test sets it before
		 * any query can run.
		 */
		static String path;

		public boolean onCreate() {
			return true;
		}

		/**
		 * Returns one row whatever the URI, selection or sort, with the path as its only value.
		 * The projection is therefore expected to name exactly one column.
		 */
		public Cursor query(Uri uri, String[] projection, String selection, String[] args, String sort) {
			MatrixCursor cursor = new MatrixCursor(projection);
			cursor.addRow(new Object[] { path });
			return cursor;
		}

		/**
		 * Every URI is reported as image/png.
		 */
		public String getType(Uri uri) {
			return "image/png";
		}

		/**
		 * Writes do nothing: insert returns null, and delete and update report zero rows.
		 */
		public Uri insert(Uri uri, ContentValues values) {
			return null;
		}

		public int delete(Uri uri, String selection, String[] args) {
			return 0;
		}

		public int update(Uri uri, ContentValues values, String selection, String[] args) {
			return 0;
		}
	}
}
