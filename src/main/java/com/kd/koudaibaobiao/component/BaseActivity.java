/*
 * Common base for the app's activities: onCreate hides the title, registers the activity with
 * AppManager, installs a crash handler while a stored expiry is in the future, and saves screen
 * size into the session for BaseFragment to read. The HTTP helpers run each URL through
 * Tool.getUrl, attach a 15-second, no-retry policy and queue the request tagged with the activity.
 * The two-argument helpers route failures through the shared errorListener, which is pointed at
 * the current dialog first. Lifecycle and touch events are forwarded to Bugtags and MobclickAgent.
 */
package com.kd.koudaibaobiao.component;

import android.app.Activity;
import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.MotionEvent;
import android.view.Window;

import com.bugtags.library.Bugtags;
import com.kd.koudaibaobiao.SplashActivity;
import com.kd.koudaibaobiao.net.http.BaseHttpErrorListener;
import com.kd.koudaibaobiao.net.http.HttpParams;
import com.kd.koudaibaobiao.net.http.HttpRequestGet;
import com.kd.koudaibaobiao.net.http.HttpRequestPost;
import com.kd.koudaibaobiao.net.http.KDBBHttp;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.AppManager;
import com.kd.koudaibaobiao.util.CrashAngleHandler;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G;
import com.galvovo.framework.http.volley.DefaultRetryPolicy;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.utils.UIDisplayAdaptiveUtil;
import com.umeng.analytics.MobclickAgent;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class BaseActivity extends FragmentActivity {
	protected BaseHttpErrorListener errorListener;
	protected AlertDialog dialog = null;
	protected Activity activity;
	protected boolean createFlag = true;
	/**
	 * Matches the 1001 case of dialogHandler, which dismisses and cancels the dialog.
	 */
	protected int dialogMsg = 1001;
	private int screenWidth;
	private int screenHeight;
	
	/**
	 * Closes the current dialog on message 1 or 1001 and shows an empty bottom toast; with no
	 * dialog, nothing happens.
	 */
	protected Handler dialogHandler = new Handler() {
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case 1:
				if (dialog != null) {
					dialog.cancel();
					KdbbDialog.showBottomToast("");
				}
				break;

			case 1001:
				if (dialog != null) {
					// 取消进度条
					dialog.dismiss();
					dialog.cancel();
					KdbbDialog.showBottomToast("");
				}
				break;
			}
		}
	};

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Called before any subclass sets its content, as Android requires for window features.
		requestWindowFeature(Window.FEATURE_NO_TITLE);
		activity = this;
		AppManager.getAppManager().addActivity(activity);
		// dialog is still null here; the two-argument helpers call setDialog later to attach the
		// real one.
		errorListener = new BaseHttpErrorListener(activity, dialog, dialogHandler);
		String expireTime = KDBBApplication.app.getSessionVal("CrashAngleHandlerExpireTime");
		// The handler is installed only while the stored time lies ahead, e.g. expiry 2000 and now
		// 1500 installs it; a blank value skips it.
		if(!Tool.isBlank(expireTime)&&Long.parseLong(expireTime) > (System.currentTimeMillis())){
			CrashAngleHandler.getInstance().init(this);
		}
		// 获取屏幕尺寸
		getScreenSize();
		G.isFromPause = false;
		// Every subclass except SplashActivity sets isMain2Base; the splash leaves it unchanged.
		if (!this.getClass().equals(SplashActivity.class))
			G.isMain2Base = true;
	}
	
	private void getScreenSize() {
		int statusBarHeight = Tool.getStatusBarHeight(this);// 获取状态栏高度
		DisplayMetrics dm = new DisplayMetrics();
		UIDisplayAdaptiveUtil.getInstance().init( dm );
		getWindowManager().getDefaultDisplay().getMetrics(dm);
		screenWidth = dm.widthPixels;
		// Height excludes the status bar, e.g. 1920 screen minus 60 stores "1860".
		screenHeight = dm.heightPixels - statusBarHeight;
		Map<String, String> vals = new HashMap<String, String>();
		vals.put("screenWidth", screenWidth + "");
		vals.put("screenHeight", screenHeight + "");
		// BaseFragment.initScreenSize parses these two keys, so an activity must reach this point
		// before any fragment's onCreate.
		getApplicationContext().getSession().set(vals);
	}

	@Override
	public KDBBApplication getApplicationContext() {
		// Narrows the return type; a different application class would make this cast throw
		// ClassCastException.
		return (KDBBApplication) super.getApplicationContext();
	}

	public void sendHttpPost(String url, HttpParams option,
			Response.Listener<JSONObject> responseListener, Response.ErrorListener errListener) {
		url = Tool.getUrl(url);
		Log.d("BaseAct", "sendHttpPost:" + url);
		HttpRequestPost httpRequest = new HttpRequestPost(url, responseListener,
				errListener, option);
		// DefaultRetryPolicy(15000 ms timeout, 0 retries, 1.0 backoff): one attempt, no retry on
		// timeout.
		httpRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
		// The activity is passed as the request's tag in RequestManager.
		RequestManager.addRequest(httpRequest, this);
	}

	/**
	 * 请求方式是get，请求参数为null
	 * 
	 * @param url
	 * @param responseListener
	 * @param errListener
	 */
	public void sendHttpGet(String url,
			Response.Listener<JSONObject> responseListener, Response.ErrorListener errListener) {
		url = Tool.getUrl(url);
		Log.d("HttpRequestGet", "url:" + url);
		HttpRequestGet httpRequest = new HttpRequestGet(url, responseListener,
				errListener);
		httpRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
		RequestManager.addRequest(httpRequest, this);
	}

	/**
	 * 默认请求方式是get，请求参数也是null
	 * 
	 * @param url
	 * @param responseListener
	 */
	protected void sendHttpGet(String url,
			Response.Listener<JSONObject> responseListener) {
		url = Tool.getUrl(url);
		Log.d("HttpRequestGet", "url:" + url);
		// The shared errorListener is updated so a failure can close whatever dialog is showing
		// now.
		if(dialog != null){
			errorListener.setDialog(dialog);
		}
		HttpRequestGet httpRequest = new HttpRequestGet(url, responseListener,
				errorListener);
		httpRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
		RequestManager.addRequest(httpRequest, this);
	}

	public void sendHttpPost(String url, HttpParams option,
			Response.Listener<JSONObject> responseListener) {
		url = Tool.getUrl(url);
		Log.d("BaseAct", "sendHttpPost:" + url);
		if(dialog != null){
			errorListener.setDialog(dialog);
		}
		HttpRequestPost httpRequest = new HttpRequestPost(url, responseListener,
				errorListener, option);
		httpRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
		RequestManager.addRequest(httpRequest, this);
	}

	public static KDBBHttp getHttp() {
		return KDBBApplication.getHttp();
	}

	@Override
	protected void onResume() {
		super.onResume();
		Bugtags.onResume(this);
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		Bugtags.onPause(this);
		MobclickAgent.onPause(this);
	}

	@Override
	public boolean dispatchTouchEvent(MotionEvent ev) {
		// Bugtags sees every touch first; the result still comes from normal dispatch.
		Bugtags.onDispatchTouchEvent(this, ev);
		return super.dispatchTouchEvent(ev);
	}
	
	public void closeDialog(){
		if(dialog != null){
			dialog.cancel();
		}
	}
}
