/*
 * Shows community web pages in a stack of web views managed by WebViewController, with a toolbar
 * for back, close, title and a share button. onCreate reads the start URL and share settings from
 * the intent, tags URLs with a fromapp=1 marker plus session, and only then registers web view
 * callbacks, because the first web view handed over loads communityUrl at once. As pages load, the
 * share button is reconfigured from query parameters in the URL or from JSON that page script
 * sends through the JavaMethod bridge, and share success is reported to successUpUrl. For URLs
 * that Tool.isOurDomainUrl accepts, redirects are resolved on a worker thread so response cookies
 * reach CookieManager before the final page loads. Images picked for the page are either handed
 * back to the web view's file chooser or uploaded with UploadUtil, after which page script is
 * called with the result.
 */
package com.kd.koudaibaobiao.modules.community;

import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.util.Log;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.JavascriptInterface;
import android.webkit.JsResult;
import android.webkit.ValueCallback;
import android.webkit.WebChromeClient;
import android.webkit.WebView;
import android.widget.TextView;
import android.widget.Toast;

import cn.renvario.community.share.Constant;
import cn.renvario.community.share.ShareContentBean;
import cn.renvario.community.share.SnsPostListenerEntity;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.events.RefreshUIEvent;
import com.kd.koudaibaobiao.events.SchemEvent;
import com.kd.koudaibaobiao.events.UIBaseEvent;
import com.kd.koudaibaobiao.events.WebBackEvent;
import com.kd.koudaibaobiao.modules.community.bean.SuccessUpRequestBean;
import com.kd.koudaibaobiao.modules.share.CustomSharePopupWindow;
import com.kd.koudaibaobiao.modules.share.ShareSetting;
import com.kd.koudaibaobiao.modules.user.usercenter.MyInsuranceDetailActivty;
import com.kd.koudaibaobiao.net.http.HttpParams;
import com.kd.koudaibaobiao.share.ShareBean;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.UploadUtil;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.sdk.component.interfaces.NoDoubleClickListener;
import com.galvovo.sdk.component.ui.webview.BaseWebView;
import com.galvovo.sdk.component.ui.webview.WebViewController;
import com.galvovo.utils.ConvertUtil;
import com.galvovo.utils.StringUtil;
import com.galvovo.utils.ViewUtil;
import com.umeng.socialize.bean.SHARE_MEDIA;
import com.umeng.socialize.bean.SocializeEntity;
import cn.renvario.community.share.ShareActivity;
import com.kd.koudaibaobiao.util.global.G_SHORT_CONFIG;

import de.greenrobot.event.EventBus;

import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLDecoder;
import java.net.URLEncoder;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.StringTokenizer;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Implements ShareSuccessInterface so the activity itself can be the listener when the
 * intent-supplied shareInfo is shared; its shareSuccess reports activity shares to the server.
 */
public class CommunityActivity extends BaseActivity implements CustomSharePopupWindow.ShareSuccessInterface {
	public static final String SHARE_PLATFORM_TYPE = "share_platform_type";
	/**
	 * shareInfo comes from the intent extras; shareInfoH5 is rebuilt from each page URL in
	 * checkeShare or from the page title on bbs pages.
	 */
	private ShareInfo shareInfo, shareInfoH5;
	/**
	 * Set by RefreshUIEvent handling; the next getrealUrl that reaches HTTP 200 reloads the
	 * current fragment instead of pushing a new one, then clears it.
	 */
	private boolean isReload = false;
	private WebView webView;
	private View layout_back;
	private TextView tv_back, tv_close, tv_share, tv_title;
	private String communityUrl;
	private CustomSharePopupWindow mCustomShareBoard;
	/**
	 * Platform key to display name, kept in insertion order; filled from the share_platform JSON
	 * in splitUrlWithShare and passed to the share popup.
	 */
	private LinkedHashMap<String, String> sharePlatForm = new LinkedHashMap<String, String>();
	public static final int HANDLE_SHARE_ACTIVE_H5 = 12;
	/**
	 * Handle codes given to ShareSetting and CustomSharePopupWindow; only HANDLE_SHARE_ACTIVE
	 * makes shareSuccess and the bbs share listener report to the server.
	 */
	private static final int HANDLE_SHARE_ACTIVE = 8;
	public static final int HANDLE_SHARE_BUTTON = 2;
	public static final String requestUrl = "http://bbs.mainsite.example/publish/ajax/android_upload/";// 上传文件
	public static final String requestPortraitUrl = "http://bbs.mainsite.example/people/ajax/android_exchange_avatar/";// 上传头像
	/**
	 * Request code for the web view's own file chooser; it must differ from CUSTOMER_FILE_CHOOSER
	 * (2) so onActivityResult can tell the two picker flows apart.
	 */
	private int FILECHOOSER_RESULTCODE = 1;// js文件上传，android端回调请求码
	/**
	 * Set from a JS alert in onJsAlert and appended to the upload cookie in onActivityResult.
	 */
	private String uploadFilePostId;// 文件上传，H5回调给ANDROID端PostID
	/**
	 * Chooses both the upload endpoint and field name in onActivityResult and which page callback
	 * runs after upload.
	 */
	private int request_type = 1;// 请求类型：1 文件上传，2 头像上传
	private int CUSTOMER_FILE_CHOOSER = 0x02;// 点击上传按钮，弹出文件选择器请求码
	public static final int SUCCESS = 0;// 分享成功
	/**
	 * Message.what values for handler; MyShareListener posts SUCCESS2.
	 */
	public static final int SUCCESS2 = 1;// 分享成功
	private String activeId;
	private String shareType;
	/**
	 * 1 or 4 with a non-null shareInfo shows a share button (the two differ only in label); 2
	 * turns the button into a link to the rules page.
	 */
	private int shareFlag;
	/**
	 * A value of 1 makes the first web view load communityUrl directly instead of resolving
	 * redirects through getHome.
	 */
	private int gotype;
	/**
	 * Parsed by splitUrl from URLs containing bbs_share; values from an earlier page remain when a
	 * later URL lacks the parameter.
	 */
	private String isShare, isUp, questionId;
	/**
	 * Set from page script through ShareInfoJavaScriptInterface; its title is kept in step with
	 * the toolbar and it is stored on the current fragment.
	 */
	private ShareBean bean;
	/**
	 * Built in getCurrentWebView and reused as the User-Agent header in getrealUrl, so redirect
	 * resolution sends the same agent as the web view.
	 */
	private String userAgent;
	private String successUpUrl;
	private WebViewController viewController;
	private String mtitle;
	/**
	 * Raw, still-encoded URL of the last page containing bbs_share; read when the bbs share button
	 * is clicked.
	 */
	private String shareUrl; // 分享的url

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Order matters: parseUrl only needs the intent, initView creates tv_share and
		// viewController that initExtra and initListener use, and initListener's getCurrentWebView
		// loads the already tagged communityUrl.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_community);
		parseUrl();
		initView();
		initExtra();
		initListener();
	}

	private void initExtra() {
		Intent intent = getIntent();
		if (intent != null) {
			activeId = intent.getStringExtra("activeId");
			shareType = intent.getStringExtra("shareType");
			shareInfo = intent.getParcelableExtra("shareInfo");
			// shareFlag defaults to 0, which leaves the share button untouched.
			shareFlag = getIntent().getIntExtra("shareFlag", 0);
			gotype = intent.getIntExtra("gotype", -1);
		}
		if ((shareFlag == 1 || shareFlag == 4) && shareInfo != null) {
			tv_share.setVisibility(View.VISIBLE);
			if (shareFlag == 1) {
				tv_share.setText("分享");
			} else {
				tv_share.setText("分享有奖");
			}
			configPlatforms();
			// Stored in the field so setUrlShare, which only creates a listener when none exists,
			// keeps this intent-based behaviour on later pages.
			urlShareListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					// An extra value of 2 selects HANDLE_SHARE_BUTTON, which shareSuccess ignores;
					// anything else uses HANDLE_SHARE_ACTIVE and can trigger a server report.
					if (2 == getIntent().getIntExtra(SHARE_PLATFORM_TYPE, -1)) {
						postWebViewShare(shareInfo, HANDLE_SHARE_BUTTON, CommunityActivity.this, null);
					} else {
						postWebViewShare(shareInfo, HANDLE_SHARE_ACTIVE, CommunityActivity.this, null);
					}

				}
			};
			tv_share.setOnClickListener(urlShareListener);
		} else if (shareFlag == 2) {
			tv_share.setText("规则详情");
			tv_share.setOnClickListener(new View.OnClickListener() {

				@Override
				public void onClick(View v) {
					Intent intent = new Intent();
					intent.setClass(CommunityActivity.this, CommunityActivity.class);
					// A blank session value is replaced by a single space; the new instance's
					// parseUrl then turns it into " ?fromapp=1" before passing it to
					// Tool.getSessionUrl.
					intent.putExtra("url", Tool.isBlank(KDBBApplication.app.getSessionVal("packetRuleUrl")) ? " " : KDBBApplication.app
							.getSessionVal("packetRuleUrl"));
					startActivity(intent);
				}
			});
		}
	}

	/**
	 * The "url" extra is required: addparameter calls contains on it, so a null would fail there.
	 */
	private void parseUrl() {
		if (getIntent() != null) {
			communityUrl = getIntent().getStringExtra("url");
		}
		// The configured success URL is only read once the global config is loaded; otherwise, or
		// if blank, the fixed fallback is used.
		if (KDBBApplication.app.isGlobalConfCompleted()) {
			successUpUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_INSURANCE_SUCCESS_UP);
		}
		if (Tool.isBlank(successUpUrl)) {
			successUpUrl = "http://api.mainsite.example/activity/success-up";
		}
		theInsuranceDetailExtra = getIntent().getStringExtra(MyInsuranceDetailActivty.START_FROM_INSURANCE_DETAIL);
		communityUrl = addparameter(communityUrl);
		successUpUrl = addparameter(successUpUrl);
	}

	/**
	 * Appends the marker with the right separator, then passes the result through
	 * Tool.getSessionUrl. Example: "a/b" becomes "a/b?fromapp=1" and "a?x=1" becomes
	 * "a?x=1&fromapp=1". shouldOverrideUrlLoading checks for this marker to avoid reloading a page
	 * forever.
	 */
	private String addparameter(String url) {
		String str = null;
		if (url.contains("?")) {
			str = url + "&fromapp=1";
		} else {
			str = url + "?fromapp=1";
		}

		return Tool.getSessionUrl(str);
	}

	private void initView() {
		layout_back = findViewById(R.id.layout_back);
		tv_share = (TextView) findViewById(R.id.tv_share);
		tv_title = (TextView) findViewById(R.id.tv_title);
		tv_back = (TextView) findViewById(R.id.tv_back);
		// The close control is the R.id.tv_left view and is always shown here.
		tv_close = (TextView) findViewById(R.id.tv_left);
		viewController = new WebViewController(this, R.id.layout_container);
		tv_close.setVisibility(View.VISIBLE);
		// Registered here and unregistered in onDestroy; the onEventMainThread methods receive the
		// events.
		EventBus.getDefault().register(this);

	}

	private void initListener() {
		tv_back.setOnClickListener(new NoDoubleClickListener() {

			@Override
			public void onNoDoubleClick(View view) {
				// Steps back in the current web view's history first; only when it has none does
				// onBackPressed pop the web view stack or finish.
				if (webView != null && webView.canGoBack()) {
					webView.goBack();
				} else {
					onBackPressed();
				}
			}
		});

		tv_close.setOnClickListener(new NoDoubleClickListener() {
			@Override
			public void onNoDoubleClick(View view) {
				viewController.popStack();
				finish();
			}
		});
		viewController.setOnWebViewEvent(new WebViewController.OnWebViewClientEvent() {
			@Override
			public boolean shouldOverrideUrlLoading(WebView view, String url) {
				// App scheme links are posted as a SchemEvent for handling elsewhere and never
				// loaded in the web view.
				if (url.startsWith(G_SHORT_CONFIG.URL_START)) {
					EventBus.getDefault().post(new SchemEvent(CommunityActivity.this, url));
					return true;
				} else if (Tool.isOurDomainUrl(url)) {
					// Right after an upload finishes, the next accepted-domain navigation is
					// loaded as is, skipping the share check and the marker, and the flag is
					// cleared so only that one navigation is affected.
					if (uploadPortraitFileDone) {
						((BaseWebView) view).webViewLoadUrl(url);
						uploadPortraitFileDone = false;
						return true;
					} else {
						checkeShare(url);
						// An unmarked URL is reloaded with the marker and session added; returning
						// true cancels the original load. A marked URL returns false and loads
						// normally, which ends the cycle.
						if (!url.contains("fromapp=1")) {
							((BaseWebView) webView).webViewLoadUrl(addparameter(url));
							return true;
						}
					}
				}

				return false;
			}

			// Keeps the cookies for the finished page so onActivityResult can send them with an
			// upload.
			public void setCookie(String url) {
				CookieManager cm = CookieManager.getInstance();
				cookie4Upload = cm.getCookie(url);
			}

			@Override
			public void onPageStarted(WebView view, String url, Bitmap favicon) {
				// The two bridges are added only for URLs Tool.isOurDomainUrl accepts and removed
				// for any other page; page script calls them by the names "kdlcUploadFile" and
				// "JavaMethod".
				checkeShare(url);
				if (Tool.isOurDomainUrl(url)) {
					webView.addJavascriptInterface(new UploadFileJavaScriptInterface(), "kdlcUploadFile");
					webView.addJavascriptInterface(new JavaMethod(), "JavaMethod");
				} else {
					webView.removeJavascriptInterface("kdlcUploadFile");
					webView.removeJavascriptInterface("JavaMethod");
				}
			}

			@Override
			public void onPageFinished(WebView view, String url) {
				// Asks every finished page to run its getParam function, then refreshes the upload
				// cookie for that URL.
				webView.loadUrl("javascript:getParam()");
				setCookie(url);
			}
		});
		viewController.setOnWebViewComplete(new WebViewController.OnWebViewComplete() {
			@Override
			public void webViewRecycle() {
			}

			@Override
			public void getCurrentWebView(WebView view) {
				// The controller hands over each new web view here; all later uses of webView rely
				// on this assignment.
				webView = view;
				// The app marker and version are appended to the stock agent string, and the same
				// string is used by getrealUrl.
				userAgent = webView.getSettings().getUserAgentString() + "/KDLC/" + KDBBApplication.app.getAppVersion();
				webView.getSettings().setUserAgentString(userAgent);
				if (Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.HONEYCOMB) {
					webView.getSettings().setDisplayZoomControls(true);
				}
				// Only the first qualifying load goes through redirect resolution; clearing
				// createFlag makes later web views load communityUrl directly.
				if (createFlag && Tool.isOurDomainUrl(communityUrl) && gotype != 1) {
					getHome(communityUrl);
					createFlag = false;
				} else {
					((BaseWebView) webView).webViewLoadUrl(communityUrl);
				}
			}

			@Override
			public void popStack() {
				// When a web view is popped, the saved title is restored and the bean is
				// reattached to the new current fragment.
				tv_title.setText(mtitle);
				if (bean != null) {
					bean.setTitle(tv_title.getText().toString());
					viewController.getCurrentFragment().setUserData(bean);
				}
			}
		});
		viewController.setOnWebChromeClientEvent(new WebViewController.OnWebChromeClientEvent() {
			@Override
			public void onProgressChanged(WebView view, int newProgress) {
			}

			@Override
			public void getTitle(String title) {
				// Kept in mtitle so popStack can restore it and the bbs share uses it as the share
				// title.
				mtitle = title;
				tv_title.setText(mtitle);
				if (bean != null) {
					bean.setTitle(tv_title.getText().toString());
					viewController.getCurrentFragment().setUserData(bean);
				}

			}

			@Override
			public boolean onJsAlert(WebView view, String url, String message, JsResult result) {
				// An alert carrying "uploadFilePostId=" is swallowed and the text after that
				// 17-character key is kept, so "uploadFilePostId=42" stores "42". Other alerts
				// return false and show normally.
				if (message.contains("uploadFilePostId=")) {
					uploadFilePostId = message.substring(message.indexOf("uploadFilePostId=") + 17);
					result.confirm();
					return true;
				}
				return false;
			}

			@Override
			public void openFileChooser(ValueCallback<Uri> uploadMsg) {
				// Callback from the older file chooser API; held until onActivityResult delivers
				// the picked URI.
				mUploadMessage = uploadMsg;
				startActivityWithRequestCode(FILECHOOSER_RESULTCODE);
			}

			@Override
			public boolean onShowFileChooser(WebView webView, ValueCallback<Uri[]> filePathCallback, WebChromeClient.FileChooserParams fileChooserParams) {
				// Returning true tells the web view the activity will answer the callback in
				// onActivityResult.
				mUploadCallbackAboveL = filePathCallback;
				startActivityWithRequestCode(FILECHOOSER_RESULTCODE);
				return true;
			}
		});

	}

	/**
	 * Runs getrealUrl on a new thread because HttpURLConnection blocks; any exception is only
	 * printed.
	 */
	private void getHome(final String path) {
		new Thread(new Runnable() {
			@Override
			public void run() {
				try {
					getrealUrl(path);
				} catch (Exception e) {
					e.printStackTrace();
				}
			}
		}).start();
	}

	private void getrealUrl(final String url) {
		try {
			HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
			conn.setInstanceFollowRedirects(false);
			conn.setConnectTimeout(5000);
			conn.setRequestProperty("User-Agent", userAgent);
			conn.setRequestProperty("Content-Type", "text/html;charset=UTF-8");
			CookieManager cm = CookieManager.getInstance();
			// Cookies are sent only to accepted domains, read from the site's parent-domain cookie
			// entry.
			if (cm.hasCookies() && Tool.isOurDomainUrl(url)) {
				String cookie = cm.getCookie(".mainsite.example");
				conn.setRequestProperty("Cookie", cookie);
			}
			int code = conn.getResponseCode();
			String str = conn.getHeaderField("Location");
			String key = conn.getHeaderField("set-cookie");
			if (!Tool.isBlank(key) && Tool.isOurDomainUrl(url)) {
				// ResetResponseSession keeps only the first name=value pair of the header.
				ResetResponseSession(key, cm);
			}
			conn.disconnect();
			if (code == HttpURLConnection.HTTP_MOVED_PERM || code == HttpURLConnection.HTTP_MOVED_TEMP) {
				getrealUrl(new URL(new URL(url), str).toString());
			} else if (code == HttpURLConnection.HTTP_OK) {
				// View and controller calls must run on the UI thread, so the final load is posted
				// there.
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						checkeShare(url);
						communityUrl = url;
						if (isReload) {
							viewController.getCurrentFragment().reLoadUrl(url);
							isReload = false;
						} else {
							viewController.loadUrl(url);
						}

					}

				});
			}

		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Both request codes open the same image picker; only the code passed back to onActivityResult
	 * differs.
	 */
	private void startActivityWithRequestCode(int requestCode) {
		Intent intent = new Intent(Intent.ACTION_PICK, android.provider.MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		startActivityForResult(Intent.createChooser(intent, "选择图片"), requestCode);
	}

	@Override
	protected void onDestroy() {
		EventBus.getDefault().unregister(this);
		super.onDestroy();
	}

	@Override
	protected void onPause() {
		super.onPause();
	}

	public void onEventMainThread(WebBackEvent event) {
		// Pops the web view stack after a 500 ms delay on dialogHandler.
		dialogHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				viewController.popStack();
			}
		}, 500);
	}

	/**
	 * Events arriving before the first web view exists are ignored.
	 */
	public void onEventMainThread(RefreshUIEvent event) {
		if (webView == null) {
			return;
		}
		if (event.getType() == UIBaseEvent.EVENT_LOGIN) {
			String redirectUrl = ((BaseWebView) webView).getLoadUrl();
			isReload = true;
			// A bbs page is decoded then re-encoded so it is carried as one encoded parameter,
			// e.g. "a%2Fb" becomes "a/b" and then "a%2Fb" again. It is passed as redirectUrl to
			// the community page and loaded through getHome with isReload set, so the current
			// fragment is reloaded.
			if (redirectUrl.contains("bbs")) {
				try {
					redirectUrl = URLDecoder.decode(redirectUrl, "utf-8");
					redirectUrl = URLEncoder.encode(redirectUrl, "utf-8");
				} catch (Exception e) {
					e.printStackTrace();
				}

				String url = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_PAGE_KOUDAI_BBS);
				if (Tool.isBlank(url)) {
					url = "http://api.mainsite.example/page/community-bbs";
				} else {
					url = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_PAGE_KOUDAI_BBS);
				}
				url = addparameter(url) + "&redirectUrl=" + redirectUrl;
				getHome(url);
			} else {
				if (webView != null) {
					// Non-bbs pages are reloaded directly; isReload stays set until the next
					// getHome reaches HTTP 200.
					webView.loadUrl(redirectUrl);
				}
			}
		} else if (event.getType() == 2) {
			finish();
		} else {
			viewController.popStack();
			isReload = true;
		}

	}

	/**
	 * Handles two URL conventions: is_share=1 with title and description builds shareInfoH5 for
	 * the toolbar button, and bbs_share sets the button from flags parsed by splitUrl.
	 */
	private void checkeShare(String url) {
		if (url.contains("is_share=1") && url.contains("share_title=") && url.contains("share_desc=")) {
			String shareUrl = url;
			// The two branches match except that a URL listing share platforms also stores its URL
			// in the session under "shareUrl".
			if (url.contains("share_platform")) {
				shareInfoH5 = new ShareInfo();
				splitUrlWithShare(shareInfoH5, url);
				shareInfoH5.setUrl(shareUrl);
				configPlatforms();
				setUrlShare();
				KDBBApplication.app.setSessionVal("shareUrl", shareInfoH5.getUrl());
			} else {
				shareInfoH5 = new ShareInfo();
				splitUrlWithShare(shareInfoH5, url);
				shareInfoH5.setUrl(shareUrl);
				configPlatforms();
				setUrlShare();
			}
		} else if (url.contains("bbs_share")) {
			// The field keeps the encoded URL used as the share target, while the decoded copy is
			// only parsed.
			shareUrl = url;
			try {
				url = URLDecoder.decode(url, "UTF-8");
			} catch (UnsupportedEncodingException e) {
				e.printStackTrace();
			}
			splitUrl(url);
			if ("1".equals(isShare)) {
				tv_share.setVisibility(View.VISIBLE);
				configPlatforms();
				tv_share.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						shareInfoH5 = new ShareInfo(mtitle, "示例社区", shareUrl, "示例社区", null);

						postWebViewShare(shareInfoH5, HANDLE_SHARE_ACTIVE, new CustomSharePopupWindow.ShareSuccessInterface() {

							@Override
							public void shareSuccess(int type, String sharePlatform) {
								// Reports only when the page had is_up=1 and the active share type
								// was used; a blank question_id is sent as "0" and "&isShare=1" is
								// appended to the URL.
								if ("1".equals(isUp) && type == HANDLE_SHARE_ACTIVE) {
									HttpParams params = new HttpParams();
									params.add("share_type", "3");
									params.add("activity_id", Tool.isBlank(questionId) ? "0" : questionId);
									params.add("activity_url", shareUrl + "&isShare=1");
									params.add("share_platform", sharePlatform);
									sendHttpPost(successUpUrl, params, shareSuccessUpResponseListener);
								}
							}
						}, null);
					}
				});
			} else {
				tv_share.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Takes the text after the first '?' (the whole URL if there is none), splits on raw '&', then
	 * URL-decodes each token, so encoded '&' inside values survives. Tokens are matched by
	 * substring in order: title, then anything containing "desc=", then the platform JSON.
	 */
	private void splitUrlWithShare(ShareInfo shareInfo, String url) {
		String s = url.substring(url.indexOf("?") + 1);
		StringTokenizer tokenizer = new StringTokenizer(s, "&");
		while (tokenizer.hasMoreTokens()) {
			String temp = tokenizer.nextToken();
			if (!Tool.isBlank(temp)) {
				try {
					temp = URLDecoder.decode(temp, "UTF-8");
				} catch (UnsupportedEncodingException e) {
					e.printStackTrace();
				}
				if (temp.contains("share_title=")) {
					shareInfo.setTitle(temp.replace("share_title=", "").trim());
				} else if (temp.contains("desc=")) {
					shareInfo.setDesc(temp.replace("share_desc=", "").trim());
					shareInfo.setSummary(temp.replace("share_desc=", "").trim());
				} else if (temp.contains("share_platform=")) {
					JSONObject platform;
					// Cleared before parsing so an earlier page's platforms never mix in;
					// malformed JSON leaves the map empty. Example:
					// share_platform={"a":"A","b":"B"} gives a→A then b→B.
					sharePlatForm.clear();
					try {
						platform = new JSONObject(temp.replace("share_platform=", ""));
						Iterator<?> iterator = platform.keys();
						while (iterator.hasNext()) {
							String platformKey = iterator.next().toString();
							String platformName = platform.getString(platformKey);
							sharePlatForm.put(platformKey, platformName);
						}
					} catch (JSONException e) {
						e.printStackTrace();
					}
				}
			}
		}
	}

	private boolean hasConfigPlatforms = false;

	/**
	 * Registers the share platforms with ShareSetting before a share panel is shown.
	 */
	private void configPlatforms() {
		if (!hasConfigPlatforms) {
			ShareSetting.getInstance().addWXPlatform(this);
			ShareSetting.getInstance().addQQQZonePlatform(this);
			ShareSetting.getInstance().addSinaSSO();
			ShareSetting.getInstance().addSMS();
		}
	}

	/**
	 * The listener reads shareInfoH5 and sharePlatForm when clicked, so it always shares the
	 * latest parsed page.
	 */
	private void setUrlShare() {
		tv_share.setText("分享");
		tv_share.setVisibility(View.VISIBLE);
		if (urlShareListener == null) {
			urlShareListener = new View.OnClickListener() {
				@Override
				public void onClick(View v) {
					postWebViewShare(shareInfoH5, HANDLE_SHARE_BUTTON, null, sharePlatForm);
				}
			};
		}
		tv_share.setOnClickListener(urlShareListener);

	}

	/**
	 * 设置用户数据
	 */
	final class ShareInfoJavaScriptInterface {
		public ShareInfoJavaScriptInterface() {
		}

		/**
		 * Called from page script through JavaMethod.shareInfo with JSON for a ShareBean. The bean
		 * is stamped with the toolbar title and current URL and stored on the fragment; bbs_share
		 * 1 makes the button open ShareActivity, any other value makes it show a can't-share
		 * toast. Invalid JSON that ConvertUtil turns into null changes nothing.
		 */
		@JavascriptInterface
		public void shareInfo(String info) {
			Log.e("TAGG", "info:::" + info);
			bean = ConvertUtil.toObject(info, ShareBean.class);
			if (bean != null) {
				bean.setTitle(tv_title.getText().toString());
				bean.setUrl(((BaseWebView) webView).getLoadUrl());
				viewController.getCurrentFragment().setUserData(bean);
				if (bean.getBbs_share() == 1) {
					tv_share.setOnClickListener(new NoDoubleClickListener() {
						@Override
						public void onNoDoubleClick(View view) {
							// Read from the current fragment at click time, so the button shares
							// whichever page is on top after pushes and pops.
							ShareBean bean = (ShareBean) viewController.getCurrentFragment().getUserData();
							ShareContentBean share = new ShareContentBean();
							share.setTitle(bean.getTitle());
							share.setContent(bean.getBbs_share_content());
							share.setImage(bean.getImage());
							// Adds the fromrrcj marker with '&' or '?' depending on whether the
							// URL already has a query.
							if (bean.getUrl().indexOf("?") >= 0) {
								share.setTargetURL(bean.getUrl() + "&fromrrcj=1");
							} else {
								share.setTargetURL(bean.getUrl() + "?fromrrcj=1");
							}
							Intent intent = new Intent(CommunityActivity.this, ShareActivity.class);
							intent.putExtra("ShareContent", share);
							intent.putExtra("onPostListener", new MyShareListener());
							startActivity(intent);
							overridePendingTransition(R.anim.share_enter, R.anim.share_nomal);
						}
					});
				} else {
					tv_share.setOnClickListener(new NoDoubleClickListener() {
						@Override
						public void onNoDoubleClick(View view) {
							KdbbDialog.showBottomToast("此页面不能分享");
						}
					});
				}
			}
		}

	}

	/**
	 * On result code 200, finds the platform's index in Constant.shareMedias and posts SUCCESS2
	 * with that index as a string, e.g. index 3 gives "3"; a platform not in the list sends
	 * nothing.
	 */
	class MyShareListener extends SnsPostListenerEntity {
		private static final long serialVersionUID = -4351894986502204438L;

		@Override
		public void onShareStart() {
		}

		@Override
		public void onShareComplete(SHARE_MEDIA platform, int eCode, SocializeEntity entity) {
			if (eCode == 200) {
				Message msg = new Message();
				msg.what = SUCCESS2;
				for (int i = 0; i < Constant.shareMedias.length; i++) {
					if (platform.equals(Constant.shareMedias[i])) {
						msg.obj = String.valueOf(i);
						handler.sendMessage(msg);
						return;
					}
				}
			}
		}
	}

	private String theInsuranceDetailExtra;
	private View.OnClickListener urlShareListener;
	/**
	 * Created with the activity on the main thread, so posted runnables run on the UI thread. Both
	 * message types build a success report from bean and msg.obj and send it on a new thread, only
	 * logging the result.
	 */
	Handler handler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case SUCCESS:
				final SuccessUpRequestBean successUpBean = new SuccessUpRequestBean();
				successUpBean.setActivity_id(bean.getQuestion_id());
				successUpBean.setActivity_url(bean.getUrl());
				successUpBean.setShare_platform((String) msg.obj);
				new Thread(new Runnable() {
					@Override
					public void run() {
						KDBBApplication.getHttp().onPostRequest(successUpUrl, successUpBean, new HttpResultInterface() {
							@Override
							public void onSuccess(String result) {
								Log.e("TAG", "success::" + result);
							}

							@Override
							public void onFailed(HttpError error) {
								Log.e("TAG", "error::" + error.getErrMessage());
							}
						});
					}
				}).start();
				break;
			case SUCCESS2:
				final SuccessUpRequestBean successUpBean2 = new SuccessUpRequestBean();
				successUpBean2.setActivity_id(bean.getQuestion_id());
				successUpBean2.setActivity_url(bean.getUrl());
				successUpBean2.setShare_platform((String) msg.obj);
				new Thread(new Runnable() {

					@Override
					public void run() {
						KDBBApplication.getHttp().onPostRequest(successUpUrl, successUpBean2, new HttpResultInterface() {
							@Override
							public void onSuccess(String result) {
								Log.e("TAG", "success::" + result);
							}

							@Override
							public void onFailed(HttpError error) {
								Log.e("TAG", "error::" + error.getErrMessage());
							}
						});
					}
				}).start();
				break;
			}
		}
	};

	/**
	 * 显示分享面板
	 * 
	 * @param sb
	 *            分享内容
	 * @param handleshare
	 *            分享类型
	 * @param listener
	 *            分享成功回调
	 * @param sharePlatForm
	 *            可选的分享平台
	 */
	private void postWebViewShare(final ShareInfo sb, int handleshare, final CustomSharePopupWindow.ShareSuccessInterface listener, LinkedHashMap<String, String> sharePlatForm) {
		// Sets the share content first, then shows a new popup at the bottom of the window. A null
		// listener means success is not reported, and a null platform map passes no platform list.
		ShareSetting.getInstance().setShareContent(this, sb, handleshare);
		mCustomShareBoard = new CustomSharePopupWindow(this, listener, sharePlatForm, handleshare, sb.getAward_config(),false);
		mCustomShareBoard.showAtLocation(getWindow().getDecorView(), Gravity.BOTTOM, 0, 0);
	}

	@Override
	public void onBackPressed() {

		// With more than one web view the base handling pops one; at exactly two the remaining
		// page is the first, so the share button is hidden. With one or none the activity
		// finishes.
		if (viewController.getCurrentWebViews() > 1) {
			if (viewController.getCurrentWebViews() == 2) {
				tv_share.setVisibility(View.GONE);
			}
			super.onBackPressed();
		} else {
			finish();
		}

	}

	/**
	 * 存储响应session
	 * 
	 * @param key
	 */
	private void ResetResponseSession(String key, CookieManager cm) {
		// Only the first ';'-separated part is kept, so "SID=abc; Path=/; HttpOnly" becomes
		// "SID=abc", and that pair is set for each listed host.
		String[] split = key.split(";");
		String newcookie = null;
		for (int i = 0; i < split.length; i++) {
			if (i == 0) {
				newcookie = split[i].trim();
			}
		}
		if (!Tool.isBlank(newcookie)) {
			cm.setCookie(".mainsite.example", newcookie);
			cm.setCookie(".shopsite.example", newcookie);
			cm.setCookie(".techsite.example", newcookie);
			cm.setCookie("192.168.39.214", newcookie);
			cm.setCookie("203.0.113.114", newcookie);
		}

	}

	// 点击返回上一页面而不是退出浏览器
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Back steps through web history before popping or finishing; the method returns false for
		// every key.
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (webView != null && webView.canGoBack()) {
				webView.goBack();
			} else {
				onBackPressed();
			}
		}
		return false;
	}

	/**
	 * Splits the query on '&' without decoding tokens, e.g. "x?bbs_share=1&is_up=1&question_id=7"
	 * sets isShare "1", isUp "1" and questionId "7".
	 */
	private void splitUrl(String url) {
		int index = url.indexOf("?");
		String s = url.substring(index + 1);
		StringTokenizer tokenizer = new StringTokenizer(s, "&");
		while (tokenizer.hasMoreTokens()) {
			String temp = tokenizer.nextToken();
			if (!Tool.isBlank(temp)) {
				if (temp.contains("bbs_share=")) {
					isShare = temp.substring(temp.indexOf("=") + 1).trim();
				} else if (temp.contains("is_up=")) {
					isUp = temp.replace("is_up=", "").trim();
				} else if (temp.contains("question_id=")) {
					questionId = temp.replace("question_id=", "").trim();
				}
			}
		}
	}

	public class JavaMethod {

		@JavascriptInterface
		public void callPhoneMethod(String tele) {
			// Dashes are removed before dialing, so "010-1234" becomes "0101234"; ACTION_DIAL only
			// opens the dialer with the number filled in.
			String s = tele.replaceAll("-", "").trim();
			Intent intent = new Intent(Intent.ACTION_DIAL, Uri.parse("tel:" + Uri.encode(s)));
			startActivity(intent);
		}

		@JavascriptInterface
		public void shareInfo(String info) {
			new ShareInfoJavaScriptInterface().shareInfo(info);
		}
	}

	/**
	 * 分享成功回调
	 */
	@Override
	public void shareSuccess(int type, String sharePlatform) {
		// Reports only HANDLE_SHARE_ACTIVE shares of intent activities that have an activeId,
		// sending the intent's share type and the shortened share URL with "&isShare=1".
		if (type == HANDLE_SHARE_ACTIVE && !Tool.isBlank(activeId)) {
			HttpParams params = new HttpParams();
			params.add("share_type", shareType);
			params.add("activity_id", activeId);
			params.add("activity_url", Tool.getShortUrl(shareInfo.getUrl()) + "&isShare=1");
			params.add("share_platform", sharePlatform);
			sendHttpPost(successUpUrl, params, shareSuccessUpResponseListener);
		}
	}

	private Response.Listener<JSONObject> shareSuccessUpResponseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
				// Code -2 shows the login dialog and code 0 shows a non-empty message; other codes
				// are ignored, as is a missing code, because getInt throws and the catch is empty.
				if (response.getInt("code") == -2) {
					dialog = KdbbDialog.showLoginDialog(CommunityActivity.this);
				} else if (response.getInt("code") == 0) {
					if (!Tool.isBlank(response.optString("message"))) {
						dialog = KdbbDialog.showInformDialog(CommunityActivity.this, response.optString("message"));
					}
				}
			} catch (JSONException e) {
			}
		}

	};

	/**
	 * Bridge for page upload buttons: each method sets request_type and then opens the picker on
	 * the main thread through handler.
	 */
	final class UploadFileJavaScriptInterface {
		public UploadFileJavaScriptInterface() {
		}

		@JavascriptInterface
		public void clickToUploadOnAndroid()// 上传文件
		{
			request_type = 1;
			handler.post(new Runnable() {
				@Override
				public void run() {
					startActivityWithRequestCode(CUSTOMER_FILE_CHOOSER);
				}
			});
		}

		@JavascriptInterface
		public void clickToUploadPortraitOnAndroid()// 上传头像
		{
			request_type = 2;
			handler.post(new Runnable() {
				@Override
				public void run() {
					startActivityWithRequestCode(CUSTOMER_FILE_CHOOSER);
				}
			});
		}
	}

	/**
	 * Set after a successful upload callback and consumed by the next accepted-domain navigation
	 * in shouldOverrideUrlLoading.
	 */
	private boolean uploadPortraitFileDone;
	private UploadUtil.OnUploadProcessListener mOnUploadListener = new UploadUtil.OnUploadProcessListener() {
		@Override
		public void onUploadProcess(int uploadSize) {

		}

		@Override
		public void onUploadDone(int responseCode, String message) {
			// UI work after upload goes through handler or runOnUiThread; a failed HTTP code or
			// unparsable reply shows the same network error toast.
			ViewUtil.hideLoading();
			if (responseCode == UploadUtil.UPLOAD_SUCCESS_CODE) {
				final JSONObject response;
				try {
					response = new JSONObject(message);
					// A reply with success false shows its err_msg; otherwise the attachment
					// fields are sent to the page.
					if (!response.optBoolean("success")) {

						final String errInfo = response.optString("err_msg");
						handler.post(new Runnable() {
							@Override
							public void run() {
								KdbbDialog.showBottomToast(errInfo);
							}
						});
					} else {
						final String delete_url = response.optString("delete_url");
						final String attach_id = response.optString("attach_id");
						final String thumb = response.optString("thumb");
						final String attach_orig_name = response.optString("attach_orig_name");
						final String attach_file_size = response.optString("attach_file_size");
						runOnUiThread(new Runnable() {
							@Override
							public void run() {
								switch (request_type) {
								case 1:// 文件上传
									// 参数作为转义后的JS字符串传入
									((BaseWebView) webView).webViewLoadUrl("javascript:uploadFileDone(" + JSONObject.quote(delete_url) + "," + JSONObject.quote(attach_id) + "," + JSONObject.quote(thumb) + "," + JSONObject.quote(attach_orig_name) + "," + JSONObject.quote(attach_file_size) + ")");
									uploadPortraitFileDone = true;
									break;
								case 2:// 头像上传
									((BaseWebView) webView).webViewLoadUrl("javascript:uploadPortraitFileDone()");
									uploadPortraitFileDone = true;
									break;
								}
							}
						});
					}
				} catch (JSONException e) {
					handler.post(new Runnable() {
						@Override
						public void run() {
							KdbbDialog.showBottomToast("网络出错，请稍后重试");
						}
					});
				}
			} else {
				handler.post(new Runnable() {
					@Override
					public void run() {
						KdbbDialog.showBottomToast("网络出错，请稍后重试");
					}
				});
			}
		}

		@Override
		public void initUpload(int fileSize) {
			handler.post(new Runnable() {
				@Override
				public void run() {
					ViewUtil.showLoading(CommunityActivity.this, "努力上传中...");
				}
			});
		}
	};
	private ValueCallback<Uri> mUploadMessage;
	private ValueCallback<Uri[]> mUploadCallbackAboveL;
	/**
	 * Filled in onPageFinished and used as the cookie header for uploads.
	 */
	private String cookie4Upload;// 上传图片需要回调H5上传成功的METHOD，传参需要SESSION

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// For the web view's chooser, a cancel or missing data still answers the callback, with
		// null or an empty array, so the page does not wait forever.
		if (requestCode == FILECHOOSER_RESULTCODE) {
			if (null != mUploadMessage) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (null != mUploadMessage) {
					mUploadMessage.onReceiveValue(result);
					mUploadMessage = null;
				}
			}
			if (null != mUploadCallbackAboveL) {
				Uri result = data == null || resultCode != RESULT_OK ? null : data.getData();
				if (result != null) {
					mUploadCallbackAboveL.onReceiveValue(new Uri[] { result });
				} else {
					mUploadCallbackAboveL.onReceiveValue(new Uri[] {});
				}
			}
		}
		// The bridge-triggered picker resolves the image's file path through the MediaStore data
		// column and uploads only .png, .jpg or .jpeg files, in lower or upper case.
		if (requestCode == CUSTOMER_FILE_CHOOSER) {
			if (data == null) {
				Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
			} else {
				// 得到图片的全路径
				Uri photoUri = data.getData();
				String picPath = "";
				if (photoUri == null) {
					Toast.makeText(this, "请选择图片文件", Toast.LENGTH_SHORT).show();
				} else {
					String[] projection = { MediaStore.Images.Media.DATA };
					Cursor cursor = managedQuery(photoUri, projection, null, null, null);
					if (cursor != null) {
						int columnIndex = cursor.getColumnIndexOrThrow(projection[0]);
						cursor.moveToFirst();
						picPath = cursor.getString(columnIndex);
						// managedQuery cursors are handed to the activity to manage, so the cursor
						// is closed here only on versions before Ice Cream Sandwich.
						if (android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH) {
							cursor.close();
						}
					}
					if (picPath != null && (picPath.endsWith(".png") || picPath.endsWith(".PNG") || picPath.endsWith(".jpg") || picPath.endsWith(".JPG") || picPath.endsWith(".jpeg") || picPath.endsWith(".JPEG"))) {
						UploadUtil.getInstance().setOnUploadProcessListener(mOnUploadListener);

						String cookie = "";
						if (webView != null) {
							cookie = cookie4Upload;
						}
						// 存入帖子POSTID
						if (!StringUtil.isBlank(uploadFilePostId)) {
							// The post ID is sent as an extra cookie pair after the page cookies.
							cookie += ";uploadFilePostId=" + uploadFilePostId;
						}
						// request_type 1 sends a post attachment and 2 an avatar, each to its own
						// endpoint and field name.
						switch (request_type) {
						case 1:
							UploadUtil.getInstance().uploadFile(picPath, "kdlc_bbs_upload", requestUrl, cookie, null);// 上传
							break;
						case 2:
							UploadUtil.getInstance().uploadFile(picPath, "kdlc_bbs_avatar_upload", requestPortraitUrl, cookie, null);// 上传头像
							break;
						}
					} else {
						Toast.makeText(this, "请选择JPG或PNG格式文件", Toast.LENGTH_SHORT).show();
					}
				}
			}
		}
	}
}
