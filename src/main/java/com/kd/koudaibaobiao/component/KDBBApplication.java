/*
 * Sets up the application's shared services once per process and exposes them through the static
 * `app`, `getHttp()` and `getConfig()` handles that other code reads. `onCreate` runs in a fixed
 * order: the `G` helper, the `app` reference, the HTTP proxy (main process only), the session, the
 * global config service, the reopen flag, the database, the request queue, the files
 * subdirectories, the download temp path, the worker pool, the channel name, statistics, EventBus
 * registration and crash reporting. The session-backed helpers read and write login state, image
 * versions and message status. `BaseEvent` posts received through EventBus are handed to
 * `EventController` on the main thread.
 */
package com.kd.koudaibaobiao.component;

import android.app.Application;
import android.content.Context;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.os.Environment;
import android.telephony.TelephonyManager;

import com.bugtags.library.Bugtags;
import com.kd.koudaibaobiao.component.session.Session;
import com.kd.koudaibaobiao.component.session.SharedPreferencesSession;
import com.kd.koudaibaobiao.events.BaseEvent;
import com.kd.koudaibaobiao.events.EventController;
import com.kd.koudaibaobiao.modules.update.bean.UpdateInfo;
import com.kd.koudaibaobiao.net.http.KDBBHttp;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.SharePreferenceUtil;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.config.ConfigrationService;
import com.kd.koudaibaobiao.util.global.G;
import com.kd.koudaibaobiao.util.global.GlobalConfigService;
import com.galvovo.utils.ViewUtil;
import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBase;
import com.tencent.bugly.crashreport.CrashReport;
import com.tencent.stat.StatService;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class KDBBApplication extends Application implements GlobalConfigService.ConfigCompleteListener {
	
	
	/**
	 * Assigned in onCreate and null before it runs; `isFirstIn`, `setReOpen` and `isLogin` reach
	 * the instance through it.
	 */
	public static KDBBApplication app;
	
	private Session session;
	
	/**
	 * Stays null in any process whose name is not the main package name, so `getHttp()` returns
	 * null there.
	 */
	private static KDBBHttp	httpProxy;
	
	public GlobalConfigService globalConfigService;

	public static boolean updateChecked = false;

	public DataBase liteOrmDB;

	private String filesPath;//应用的files目录
	public String imgPath;//保存头像图片的路径
	public String confPath;// 全局配置文件目录

	/** 异步任务的线程池 */
	private ExecutorService resource_task_executor;

	public static G configUtil = null;
	
	public UpdateInfo updateinfo = null;

	public static G getConfig() {

		return configUtil;
	}

	@Override
	public void onCreate() {
		super.onCreate();

		// Created before `app` is assigned, so `getConfig()` already returns a usable helper when
		// later steps run.
		configUtil = new G(getApplicationContext());

		// Must be set before `setReOpen`, which reads the session through `app`.
		app = this;
		//初始化HTTP代理
		initHttpProxy();
		
		session = new SharedPreferencesSession(this);
		
		globalConfigService = new GlobalConfigService(getFilesDir().getAbsolutePath(), this);
		
		// Runs after `session` is created because it reads and writes the background-start flags
		// through it.
		setReOpen();

		liteOrmDB = LiteOrm.newSingleInstance(getApplicationContext(), "KdlcLiteOrmDB");
        //初始化请求队列
        RequestManager.init(this);

		filesPath = getFilesDir().getAbsolutePath();
		// Both paths sit under `getFilesDir()`; `mkdir` creates only the last level and its result
		// is ignored.
		imgPath = filesPath + "/img/";
		confPath = filesPath + "/conf";
		File imgPathFile = new File(imgPath);
		if (!imgPathFile.exists()) {
			imgPathFile.mkdir();
		}
		File confPathFile = new File(confPath);
		if (!confPathFile.exists()) {
			confPathFile.mkdir();
		}
		// 设置下载文件的临时存储路径
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			// 存在sd卡就存在sd cache中
			G.globalFileBasePath = getExternalCacheDir() + "/KoudaiBaoBiao_temp/";
		} else {
			// 不存在sd卡就放到内部cache中
			G.globalFileBasePath = getCacheDir() + "/KoudaiBaoBiao_temp/";
		}
		// 初始化异步任务executor
		resource_task_executor = Executors.newFixedThreadPool(G.RESOURCE_THREAD_POOL_SIZE);
		// 获取渠道名称
		G.MARKET_NAME = Tool.getAppChannel(this);
		// 初始化统计服务
		StatService.startStatService(this, "YOUR_MTA_APP_KEY", "1.6.2");
		// The guard keeps onCreate from registering this instance twice with the default bus,
		// which EventBus rejects with an exception.
		if (!EventBus.getDefault().isRegistered(this)) {
			EventBus.getDefault().register(this);
		}
        
        ConfigrationService.init(getApplicationContext());

        // 初始化Bugtags
        Bugtags.start("APP_KEY", this, 0);
	}
	
	public static KDBBHttp getHttp() {
		return httpProxy;
	}
	
	/**
	 * 初始化代理，仅在主进程中创建
	 * 
	 */
	private void initHttpProxy() {
		if (httpProxy == null) {
			// For example, a secondary process named like "com.kd.koudaibaobiao:remote" fails the
			// equality test and gets no proxy.
			String name = ViewUtil.getCurProcessName(getApplicationContext());
			if (name != null && "com.kd.koudaibaobiao".equals(name)) {
				httpProxy = KDBBHttp.getHttp(getApplicationContext());
			}
		}
	}
	
	/**
	 * 获取设备名
	 * 
	 * @return
	 */
	public String getDeviceName() {
		// Stays "" if reading `Build.MODEL` throws.
		String dname = "";
		try {
			dname = Build.MODEL;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return dname;
	}

	/**
	 * 获取系统版本号
	 * 
	 * @return
	 */
	public String getOsVersion() {
		String osver = "";
		try {
			osver = Build.VERSION.RELEASE;
		} catch (Exception e) {
			e.printStackTrace();
		}
		return osver;

	}

	public Session getSession() {
		return session;
	}

	public void setSession(Session session) {
		this.session = session;
	}
	
	/**
	 * 获取sessionid值
	 * @return
	 */
	public String getSessionId() {
		return session.get("sessionid");
	}
	
	/**
	 * 获取session中的值
	 * @return
	 */
	public String getSessionVal(String key) {
		return session.get(key);
	}

	/**
	 * 设置session中的值
	 */
	public void setSessionVal(String key, String val) {
		session.set(key, val);
	}
	
	public String getAppVersion() {
		String versionName = "";
		PackageManager packageManager = getPackageManager();
		PackageInfo packInfo;
		try {
			// Flags 0 requests only basic package info; if the package is not found, "" is
			// returned.
			packInfo = packageManager.getPackageInfo(getPackageName(), 0);
			versionName = packInfo.versionName;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionName;
	}
	
	/**
	 * 获取设备ID
	 * 
	 * @return
	 */
	public String getDeviceId_2() {
		// Any exception from the telephony service, such as a missing permission, is caught and ""
		// is returned.
		String device_id = "";
		TelephonyManager tm;
		try {
			tm = (TelephonyManager) getSystemService(Context.TELEPHONY_SERVICE);
			device_id = tm.getDeviceId();
		} catch (Exception e) {
			e.printStackTrace();
		}

		return device_id;
	}

	/**
	 * 是否是第一次进入（或版本变化后首次进入），主要用于进入前的引导页面
	 * @return
	 */
	public boolean isFirstIn() {
		String appCurVesion = app.getSessionVal(G.APP_VERSION_SP_KEY);
		
		// Example: a stored "1.0" with current version "1.1" gives true, and a blank stored value
		// also gives true; only an exact match gives false.
		return Tool.isBlank(appCurVesion) || (!appCurVesion.equals(getAppVersion()));
	}
	
	/**
	 * 注销，改变登录状态，清空sessionid
	 */
	public void logout() {
		// Only these two keys are written, in one `set` call; other session values are kept.
		Map<String, String> vals = new HashMap<String, String>();
		vals.put("isLogin", "0");
		vals.put("sessionid", "");
		session.set(vals);
	}
	
	/**
	 * 后台加载最新的配置文件
	 */
	public void loadGlobalConfigInBackground() {
		globalConfigService.updateConf();
	}

	@Override
	public void configComplete() {
	}
	
	/**
	 *  记录初始化后是被用户启动的，还是被后台启动的
	 */
	private void setReOpen() {
		// The flag is consumed: a stored 1 is reset to 0 and the reopen key becomes true, so the
		// next normal start records false.
		int fromBackground = getSession().getInt(G.KEY_FROM_BACKGROUND, 0);
		if (fromBackground == 1) {
			//后台启动
			getSession().putInt(G.KEY_FROM_BACKGROUND, 0);
			app.getSession().putBoolean(G.KEY_REOPEN_APP, true);
		} else {
			//用户启动
			app.getSession().putBoolean(G.KEY_REOPEN_APP, false);
		}
	}
	
	private void initBugly() {
		String appId = "900001185";
		boolean isDebug = true;
	    //创建策略实例
	    CrashReport.UserStrategy strategy = new CrashReport.UserStrategy(this);
	    //设置在Bugly管理后台上报APP渠道号
	    strategy.setAppChannel(Tool.getAppChannel(this));
	    //设置延时上报
	    strategy.setAppReportDelay(5000);
	    //初始化BugTrace
		CrashReport.initCrashReport(this, appId, isDebug, strategy);
	}
	
	public String getConfVal(int key) {
		return globalConfigService.getConfVal(key);
	}
	
	/**
	 * 判断全局配置信息是否加载完成
	 *
	 * @return true 表示已完成，false表示未完成
	 */
	public boolean isGlobalConfCompleted() {
		// Returns false while `globalConfigService` is still null, so callers can test readiness
		// before `onCreate` has finished.
		return globalConfigService != null && globalConfigService.isReady();
	}

	public String getActionUrl(int actionKey) {
		return globalConfigService.getActionUrl(actionKey);
	}

	/***
	 * 更新消息状态
	 * 
	 * @param readStatus
	 */
	public void initMessageCenter(String readStatus) {
		Map<String, String> vals = new HashMap<String, String>();
		vals.put("message_center_status", readStatus);
		session.set(vals);
	}
	
	/**
	 * 获取图片元素的版本号，没有时返回"0"
	 * @return
	 */
	public String getImageVersion(String key) {
		String imageVersion = session.get(key);
		// Example: a missing or empty stored version yields "0", so callers always get a
		// comparable string.
		if (imageVersion == null || imageVersion.isEmpty()) {
			imageVersion = "0";
		}
		return imageVersion;
	}

	public void setImageVersion(String key, String imgVersion) {
		Map<String, String> vals = new HashMap<String, String>();
		vals.put(key, imgVersion);
		this.session.set(vals);
	}
	
	/**
	 * sessionEqual
	 * 
	 * @param k
	 * @param v
	 * @return
	 */
	public boolean sessionEqual(String k, String v) {
		// A missing stored value gives false even when `v` is null.
		return session.get(k) != null && session.get(k).equals(v);
	}

	// EventBus开始事件接收
	public void onEventMainThread(BaseEvent event) {
		// EventBus calls this method on the main thread for every posted `BaseEvent`, because of
		// the `onEventMainThread` name.
		EventController.getInstance().handleMessage(event);
	}
	
	/**
	 * 判断用户是否登陆
	 */
	public boolean isLogin() {
		boolean isLogin = false;
		// Login is derived from the sessionid kept by `SharePreferenceUtil`, not from the
		// `session` field; a blank or missing value means logged out.
		String sessionId = SharePreferenceUtil.getInstance(app.getApplicationContext()).getData("sessionid");
		if (!Tool.isBlank(sessionId)) {
			isLogin = true;
		}
		return isLogin;
	}
}
