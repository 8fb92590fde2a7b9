/*
 * Runs the launch screen: onCreate resets session flags and, unless an existing task was only
 * brought to the front, shows the splash image, starts background requests and posts a delayed
 * GOTO_NEXT message. mHandler turns that message into gotoNext, which restores the status bar,
 * records the app version and opens MainActivity. Two requests are started in parallel: a red-dot
 * GET whose listener writes badge flags into the session, and a device-report POST whose response
 * is ignored. The move to the main screen depends only on the timer, never on either response.
 */
package com.kd.koudaibaobiao;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.ListView;

import com.google.gson.Gson;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.modules.ad.adfragment.HomeAdFragment;
import com.kd.koudaibaobiao.modules.more.notice.bean.RedDotInfo;
import com.kd.koudaibaobiao.net.http.HttpParams;
import com.kd.koudaibaobiao.util.NetUtils;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.tencent.stat.StatConfig;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONObject;

public class SplashActivity extends BaseActivity {
	private static final int CHECK_CONFIG = 1001;
	private static final int GOTO_NEXT = 1002;
	private static final long SPLASH_DELAY_MILLIS = 2000;
	private ImageView splashImage;
	private boolean showLanchImg = false;
	private String getRedDotInfoUrl;
	private RedDotInfo redDotInfo;
	private ImageView splashView;
	private ImageView ivAsSplashSlogan;// 启动页广告
	private ImageView ivAsSplashScratch;// 启动页广告
	private ListView listView;

	@SuppressLint("HandlerLeak")
	private Handler mHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case GOTO_NEXT:
				gotoNext();
				break;
			default:
				break;
			}
			super.handleMessage(msg);
		}
	};
	
	/**
	 * Shared by both splash requests, so a failed red-dot or device-report request leaves the
	 * session untouched and the timed move to the main screen still happens.
	 */
	private Response.ErrorListener splashHttpErrorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
		}
	};
	
	private Response.Listener<JSONObject> getRedDotInfoListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			Gson gson = new Gson();
			// Gson maps the whole response onto RedDotInfo; the per-center checks below run only
			// when that mapping yields code 0.
			redDotInfo = gson.fromJson(response.toString(), RedDotInfo.class);
			if (redDotInfo != null && redDotInfo.getCode() == 0) {
				
				String strLastActivityTime = KDBBApplication.app.getSessionVal("lastActivityTime");
				// Marks activity news as unseen when the server time is newer than the stored one,
				// e.g. stored "100" and server 150; with nothing stored, any server time above 0
				// counts. These blocks only ever write "true", so clearing a flag must happen
				// elsewhere.
				if ( strLastActivityTime !=null && redDotInfo.getLastActivityTime() > Integer.parseInt(strLastActivityTime)
						|| strLastActivityTime == null && redDotInfo.getLastActivityTime() > 0) {
					KDBBApplication.app.setSessionVal("isRedDot", "true");
					KDBBApplication.app.setSessionVal("isActiveCenterRedDot", "true");
				}
				
				
				String strLastNoticeTime = KDBBApplication.app.getSessionVal("lastNoticeTime");
				if (strLastNoticeTime != null &&redDotInfo.getLastNoticeTime() > Integer.parseInt(strLastNoticeTime)
						|| strLastNoticeTime == null && redDotInfo.getLastNoticeTime() > 0) {
					KDBBApplication.app.setSessionVal("isRedDot", "true");
					KDBBApplication.app.setSessionVal("isNoticeCenterRedDot", "true");
				}
				
				String strLastNewsTime = KDBBApplication.app.getSessionVal("lastNewsTime");
				// The news center is compared with getLastReportTime, not a news-named getter.
				if (strLastNewsTime != null && redDotInfo.getLastReportTime() > Integer.parseInt(strLastNewsTime)
						|| strLastNewsTime == null && redDotInfo.getLastReportTime() > 0) {
					KDBBApplication.app.setSessionVal("isRedDot", "true");
					KDBBApplication.app.setSessionVal("isNewsCenterRedDot",
							"true");
				}
			}
			// The discovery flag is read from the raw JSON rather than RedDotInfo; a missing
			// "discovery" object makes optJSONObject return null, and the resulting exception is
			// caught below, so no discovery keys are written.
			try {
				if (response.getInt("code") == 0) {
					
					String showtime = KDBBApplication.app.getSessionVal("last_show_time");
					String reddot = response.optJSONObject("discovery").optString("show_red_dot");
					// On the first response, with no stored show time, the flag simply follows
					// show_red_dot.
					if(Tool.isBlank(showtime)){
						if("1".equals(reddot)){
							KDBBApplication.app.setSessionVal("discovery_show_red_dot", "1");
						}else{
							KDBBApplication.app.setSessionVal("discovery_show_red_dot", "0");
						}
					}else{
						// Later responses show the dot only if the server asks for it and its
						// last_show_time is newer, e.g. stored 500 and server 600 gives "1", while
						// server 500 gives "0".
						if("1".equals(reddot)&&Long.parseLong(showtime) < response.optJSONObject("discovery").optLong("last_show_time")){
							KDBBApplication.app.setSessionVal("discovery_show_red_dot", "1");
						}
						else{
							KDBBApplication.app.setSessionVal("discovery_show_red_dot", "0");
						}
					}
					
					// Storing the server time after the comparison makes the next launch compare
					// against this response.
					showtime = response.optJSONObject("discovery").optString("last_show_time");
					KDBBApplication.app.setSessionVal("last_show_time", showtime);
					KDBBApplication.app.setSessionVal("discovery_refresh", response.optJSONObject("discovery").optString("refresh"));
				
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
			
		}

	};

	/**
	 * Status bar first, so the fullscreen flag is cleared on this window before the transition to
	 * MainActivity starts.
	 */
	private void gotoNext() {
		showStatusBar();
		goHome();
	}

	private void goHome() {
		// This launch's first-run readers are done: later launches are not the first.
		KDBBApplication.app.setSessionVal(G.APP_VERSION_SP_KEY, KDBBApplication.app.getAppVersion());
		Intent intent = new Intent();
		// CLEAR_TOP removes any MainActivity-stacked activities above an existing instance;
		// finish() then drops the splash from the back stack.
		intent.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP);
		intent.setClass(this, MainActivity.class);
		startActivity(intent);
		overridePendingTransition(R.anim.in_from_right,
				R.anim.scale_out_from_left);
		finish();
	}

	private void showStatusBar() {
		WindowManager.LayoutParams lp = getWindow()
				.getAttributes();
		// Clears only the fullscreen bit and keeps every other window flag as set in initActivity.
		lp.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);// 清除标志位
		getWindow().setAttributes(lp);
	}

	/**
	 * 获取版本
	 * 
	 * @return 当前应用的版本号
	 */
	public String getAppVersion() {
		// Returns "" when the package lookup fails, so callers get an empty string rather than
		// null.
		String version = "";
		try {
			PackageManager manager = this.getPackageManager();
			PackageInfo info = manager.getPackageInfo(this.getPackageName(), 0);
			version = info.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}

		return version;
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		switchEnv();
	}
	
	/**
	 * 重置会话标志并初始化页面
	 */
	private void switchEnv() {
		// switchEnv runs every launch before initActivity, so these session resets happen even
		// when initActivity finishes at once.
		StatConfig.setInstallChannel(G.MARKET_NAME);
		KDBBApplication.app.getSession().putInt(G.KEY_FROM_BACKGROUND, 0);
		KDBBApplication.app.getSession().putBoolean(G.KEY_REOPEN_APP, true);
		KDBBApplication.updateChecked = false;// 检查更新标志设为false
		initActivity();
	}
	
	/**
	 * Returns a new list of four environment labels in fixed order on each call.
	 */
	private List<String> getData() {
		List<String> data = new ArrayList<String>();
		data.add("预发环境");
		data.add("114外网测试环境");
		data.add("214内网开发调试");
		data.add("online线上环境");
		return data;
	}

	private void initActivity() {
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_LAYOUT_IN_SCREEN);
		getWindow().addFlags(
				android.view.WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		Intent intent = getIntent();
		// FLAG_ACTIVITY_BROUGHT_TO_FRONT means the task already exists; finishing skips layout,
		// requests and the GOTO_NEXT timer entirely.
		if ((intent.getFlags() & Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT) != 0) {
			// 已有任务被带到前台时直接结束
			finish();
		} else {
			setContentView(R.layout.activity_splash);
			// Config loads in the background, so parseUrl may see it incomplete on this launch and
			// use the stored or built-in red-dot address.
			KDBBApplication.app.loadGlobalConfigInBackground();// 拉取全局配置

			// Must precede getRedDotInfo, which sends to the URL chosen here.
			parseUrl();

			setSplashImage();

			initMessage();

			initAutoRefresh();

			getRedDotInfo();

			uploadDeviceInfo();

			if(KDBBApplication.app.isFirstIn()){
				KDBBApplication.app.setSessionVal("NoticeEncourageTime", String.valueOf(System.currentTimeMillis()));
			}
		}
	}

	/**
	 * 解析各项功能的Url
	 */
	private void parseUrl() {
		// 判断是否有全局配置->是否有启动页
		if (KDBBApplication.app.isGlobalConfCompleted()) {
			// The red-dot URL is read only when the global config has completed; otherwise the stored
			// launch-image flag is read instead.
			getRedDotInfoUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_RED_DOT_INFO);
		} else {
			showLanchImg = "1".equals(KDBBApplication.app.getSessionVal("showLanchImg"));
		}

		// Falls back first to the session value, then to the built-in default.
		if (Tool.isBlank(getRedDotInfoUrl)) {
			getRedDotInfoUrl =  Tool.isBlank(KDBBApplication.app.getSessionVal("getRedDotInfoUrl")) ? "http://api.fintech.example/page/reddot-info" : KDBBApplication.app.getSessionVal("getRedDotInfoUrl");
		}
	}

	/**
	 * 设置启动页图片
	 */
	private void setSplashImage() {
		splashView = (ImageView) findViewById(R.id.splash_img);
		splashView.setImageBitmap(Tool.readBitMap(this, R.drawable.splash_img));
		// Posts GOTO_NEXT after SPLASH_DELAY_MILLIS; the move to the main screen is timed and does not
		// wait for the red-dot response.
		mHandler.sendEmptyMessageDelayed(GOTO_NEXT, SPLASH_DELAY_MILLIS);
	}
	
	private void initMessage(){
		Tool.isBlank(KDBBApplication.app.getSessionVal("phoneNum"));
		KDBBApplication.app.initMessageCenter("0");
	}
	/**
	 * 设置（各列表自动刷新）Session
	 */
	private void initAutoRefresh() {
		// Writes all refresh flags in one session call so every list page starts this launch set
		// to refresh.
		Map<String, String> vals = new HashMap<String, String>();
		vals.put("channelListAutoRefresh", "1");// channelListAutoRefresh频道页的自动刷新.
		vals.put("cessionListAutoRefreshClick", "0");
		vals.put("cessionListAutoRefresh", "1");// cessionListAutoRefresh福利页的自动刷新
		vals.put("selfCenterAutoRefresh", "1");// selfCenterAutoRefresh 个人中心页的刷新.
		vals.put("selfCenterAutoRefreshClick", "0");// 个人中心页的自动刷新的标志
		vals.put("selfCenterForceRefresh", "0");// 个人中心页是否强制刷新标志
		vals.put("gestureInform", "1");
		vals.put("homeAnimationShowed", "0");
		// Keeps the fragment's static animation state equal to the "homeAnimationShowed" value of
		// 0 written above.
		HomeAdFragment.setAnimationShowed(0);
		getApplicationContext().getSession().set(vals);
	}

	private void getRedDotInfo() {
		sendHttpGet(getRedDotInfoUrl, getRedDotInfoListener,
				splashHttpErrorListener);
	}
	
	private void uploadDeviceInfo(){
		long   currentTime   =  System.currentTimeMillis();
    	SimpleDateFormat  formatter   =   new   SimpleDateFormat("yyyy-MM-dd HH:mm:ss");   
    	Date   curDate   =   new   Date(currentTime);
    	HttpParams params = new HttpParams();
    	params.add("identifyID", KDBBApplication.app.getDeviceId_2());
    	// isFirstIn is read here, during onCreate, before goHome writes the version key two
    	// seconds later.
    	if(getApplicationContext().isFirstIn()){
    		// Local device time in "yyyy-MM-dd HH:mm:ss" form; later launches send an empty
    		// string.
    		params.add("installed_time", formatter.format(curDate));
    	}else{
    		params.add("installed_time", "");
    	}
    	params.add("uid", Tool.isBlank(KDBBApplication.app.getSessionVal("uid")) ? "" : KDBBApplication.app.getSessionVal("uid"));
    	params.add("username", Tool.isBlank(KDBBApplication.app.getSessionVal("username")) ? "" : KDBBApplication.app.getSessionVal("username"));
    	
    	// 获取网络连接管理的对象  
    	ConnectivityManager mConnectivity = (ConnectivityManager) getSystemService(Context.CONNECTIVITY_SERVICE);
    	NetworkInfo info = mConnectivity.getActiveNetworkInfo();
    	// net_type is added as "" first, and added again only when an active network exists:
    	// "wifi" for Wi-Fi, otherwise the class from NetUtils.
    	params.add("net_type", "");
	  	if (info != null){
	  		params.add("net_type", info.getType() == ConnectivityManager.TYPE_WIFI ? "wifi" : NetUtils.getNetworkClass(this));
	  	} 
	  	String deviceReportUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_APP_DEVICE_REPORT);
	  	// Uses the configured report URL when present, else the G_URL constant; the empty listener
	  	// discards the reply.
	  	sendHttpPost(Tool.isBlank(deviceReportUrl) ? G_URL.URL_POST_APP_DEVICE_REPORT : deviceReportUrl, params, new Response.Listener<JSONObject>() {
	  		public void onResponse(JSONObject response) {
	  		}
	  	}, splashHttpErrorListener);
	}
	
}
