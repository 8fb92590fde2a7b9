/*
 * Runs the main screen: four tab pages, each in its own frame container, with only the home page
 * built up front and the others created when their tab is first chosen. A loading view covers a
 * new page until it reports it has loaded or a two-second timeout fires. A static handler subclass
 * that holds the activity weakly receives delayed messages: the back-press exit window, an update
 * check five seconds after creation, download progress for a notification, and the tab timeout.
 * The update reply becomes an UpdateInfo shown through UpdateManager, which gets the same handler
 * for progress. Tabs can also be switched by broadcasts, EventBus events, a launch extra and
 * activity results.
 */
package com.kd.koudaibaobiao;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewStub;
import android.view.Window;
import android.view.WindowManager;
import android.view.animation.AnimationUtils;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.RemoteViews;
import android.widget.Toast;

import com.kd.koudaibaobiao.component.BaseFragment;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.controls.FragmentIndicator;
import com.kd.koudaibaobiao.events.JumpLoginEvent;
import com.kd.koudaibaobiao.events.RefreshUIEvent;
import com.kd.koudaibaobiao.modules.home.NewHomeFragmet;
import com.kd.koudaibaobiao.modules.update.UpdateManager;
import com.kd.koudaibaobiao.modules.update.bean.DownLoader;
import com.kd.koudaibaobiao.modules.update.bean.UpdateInfo;
import com.kd.koudaibaobiao.net.http.HttpRequestGet;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.AppManager;
import com.kd.koudaibaobiao.util.CrashAngleHandler;
import com.kd.koudaibaobiao.util.FragmentFactory;
import com.kd.koudaibaobiao.util.GsonHelper;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.SchemeTool;
import com.kd.koudaibaobiao.util.SystemBarTintManager;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G;
import com.kd.koudaibaobiao.util.global.G_BROADCAST;
import com.kd.koudaibaobiao.util.global.G_CONF;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.volley.DefaultRetryPolicy;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.umeng.analytics.MobclickAgent;

import de.greenrobot.event.EventBus;

import java.io.File;
import java.lang.ref.SoftReference;
import java.lang.ref.WeakReference;

import org.json.JSONObject;

public class MainActivity extends FragmentActivity implements BaseFragment.LoadingFinished {

    /**
     * Request code for detail screens; a RESULT_OK reply makes onActivityResult refresh the
     * current tab's pull list.
     */
    public static final int REQUEST_CODE_DETAIL = 1001;

	/**
	 * Fixed id, so each progress update replaces the same notification and cancel removes it.
	 */
	private static final int NOTIFICATION_ID = 18;
	/**
	 * Static, so it is shared by every instance; the first back press sets it, message 1 clears it
	 * after 2000 ms, and a second press inside that window exits.
	 */
	private static boolean isExit = false;
	/**
	 * Index into both mFragments and fragmentContainers; starts at 0 because initTabs adds the
	 * home page there.
	 */
	private int currentTabIndex = 0;// 当前显示的Fragment索引
	
	public final static float BOTTOM_MENU_HEIGHT_RATE = 0.08f;
	
	/*-------检测更新 和 下载apk----------MAIN_HANDLER时使用--------*/
	public static final int CHECK_UPDATE = 10001;// 检查更新时
	public static final int NOTIFICATION_PROGRESS = 10002;// 下载apk时，更新通知栏
	/**
	 * Queued when a new tab fragment is created and removed by onLoadFinished, so it only fires
	 * when the fragment never reports.
	 */
	public static final int SHOW_FRAGMENT_TIMEOUT = 10003;// 页面加载超时

	private LinearLayout loadingView;
	private FragmentIndicator ll_indicator;
	SystemBarTintManager barTintManager;

	
	/**
	 * Set on registration so onDestroy unregisters only when a registration happened.
	 */
	private boolean receiverFlag;
	public String appUrl;
	/**
	 * Read from global config when it is ready, otherwise the built-in defaults in parseUrl are
	 * used.
	 */
	private String getRiskH5Url, popupUrl, getRedDotInfoUrl;
	private int tofragment;
	private ViewStub vsAmLoginPrompt;
	private int screenHeight;
	private int screenWidth;
	private RelativeLayout coverage;
 	public enum BarType{
		Normal,None
	}
	
	/**
	 * Soft references can be cleared under memory pressure; showFragmentById treats a null or
	 * cleared entry as "not created" and builds the page again through FragmentFactory. Slots 0 to
	 * 3 match fragmentContainers.
	 */
	@SuppressWarnings("unchecked")
	private SoftReference<BaseFragment>[] mFragments = new SoftReference[4];
	private FrameLayout[] fragmentContainers = new FrameLayout[4];

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			this.getWindow().addFlags(
					WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
		}

		// 去除标题栏
		this.requestWindowFeature(Window.FEATURE_NO_TITLE);

		// checkReOpen clears its flag, so the config reload happens once per reopen.
		if (checkReOpen()) {
			// 清理缓存并更新全局配置
			KDBBApplication.app.loadGlobalConfigInBackground();
		}
		
		setContentView(R.layout.activity_main);
		// The crash handler is installed only while the stored expiry, in epoch milliseconds, is
		// still in the future; a non-numeric value makes parseLong throw.
		String exp=KDBBApplication.app.getSessionVal("CrashAngleHandlerExpireTime");
		if(!Tool.isBlank(exp))
		{
			if(Long.parseLong(exp)>System.currentTimeMillis())
				CrashAngleHandler.getInstance().init(this);
		}
		
		AppManager.getAppManager().addActivity(this);

		// parseUrl must run before checkeUpdate because the CHECK_UPDATE message uses appUrl.
		// initView must run before initTabs, which uses loadingView and ll_indicator.
		parseUrl();
		initView();
		initTabs();

		checkeUpdate();

		// Turns off Umeng's automatic per-activity duration tracking.
		MobclickAgent.openActivityDurationTrack(false);
		G.isFromPause = false;
		EventBus.getDefault().register(this);
	}

	/**
	 * 解析url
	 */
	private void parseUrl() {
		// Config URLs are read only once global config is loaded; each one still blank afterwards
		// falls back to a built-in default below.
		if (KDBBApplication.app.isGlobalConfCompleted()) {
			getRiskH5Url = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_PAGE_FXBZJ);
			appUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_APP_UPGRADE);
			popupUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_PAGE_POP_BOX);
			getRedDotInfoUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_RED_DOT_INFO);
		}

		// 检查更新url
		if (Tool.isBlank(appUrl)) {
			appUrl = "http://api.app-backend.example/app/upgrade";
		}

		//风控测评结果页
		if (Tool.isBlank(getRiskH5Url)) {
			getRiskH5Url = "http://api.app-backend.example/page/fxbzj";
		}

		//首页弹框
		if (Tool.isBlank(popupUrl)) {
			popupUrl = "http://api.app-backend.example/page/pop-box";
		}

		// The red-dot URL has an extra fallback: the session value with the same name is tried
		// before the built-in address.
		if (Tool.isBlank(getRedDotInfoUrl)) {
			getRedDotInfoUrl = Tool.isBlank(KDBBApplication.app.getSessionVal(
					"getRedDotInfoUrl")) ? "http://api.app-backend.example/page/reddot-info" : KDBBApplication.app
					.getSessionVal("getRedDotInfoUrl");
		}
		// The session must hold numeric screen sizes, otherwise parseInt throws and creation
		// fails.
		screenHeight=Integer.parseInt(KDBBApplication.app.getSession().get("screenHeight"));
		screenWidth=Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));
	}

	/**
	 * 初始化控件
	 */
	private void initView() {
		loadingView = (LinearLayout) findViewById(R.id.dialog_view);
		ll_indicator = (FragmentIndicator) findViewById(R.id.ll_indicator);

	}

	/**
	 * 注册监听
	 */
	private void initTabs() {
		ll_indicator.setIndicator(0);
		fragmentContainers[0] = (FrameLayout) findViewById(R.id.fragment_home);
		fragmentContainers[1] = (FrameLayout) findViewById(R.id.fragment_product_list);
		fragmentContainers[2] = (FrameLayout) findViewById(R.id.fragment_selfcenter);
		fragmentContainers[3] = (FrameLayout) findViewById(R.id.fragment_more);

		// The home page gets no loading listener, so the loading view is hidden at once and its
		// container shown.
		mFragments[0] = new SoftReference<BaseFragment>(NewHomeFragmet.newInstance(0));
		loadingView.clearAnimation();
		loadingView.setVisibility(View.GONE);
		fragmentContainers[0].setVisibility(View.VISIBLE);
		
		getSupportFragmentManager().beginTransaction().add(R.id.fragment_home, mFragments[0].get())
				.commitAllowingStateLoss();

		// Each indicator item carries its tab position as an Integer tag.
		ll_indicator.setOnIndicateListener(new FragmentIndicator.OnIndicateListener() {// 实现FragmentIndicator中的接口

			@Override
			public void onIndicate(View v) {
				int position = (Integer) v.getTag();
				showFragmentById(position);
			}

			@Override
			public void goLogin() {
				// Type 2 login jump, handled by whichever EventBus subscriber reacts to
				// JumpLoginEvent.
				JumpLoginEvent jumpLoginEvent=new JumpLoginEvent(MainActivity.this);
				jumpLoginEvent.setType(2);
				EventBus.getDefault().post(jumpLoginEvent);
			}
		});
	}

	/**
	 * 检查更新
	 */
	private void checkeUpdate() {
		// updateChecked lives on the application and is set once a reply arrives, so later
		// instances skip the check.
		if (!KDBBApplication.updateChecked) {
			// 延迟加载检查更新,避免卡顿
			mHandler.sendEmptyMessageDelayed(CHECK_UPDATE, 5 * 1000);
		}
	}

	@SuppressWarnings("unchecked")
	private void showFragmentById(int which) {
		if (which < 0 || which >= mFragments.length) {
			return;
		}
		// Kept so the old container and fragment can be hidden after currentTabIndex changes.
		final int beforeTabIndex = currentTabIndex;
		if (currentTabIndex != which) {
			currentTabIndex = which;
			ll_indicator.setIndicator(currentTabIndex);
			if(mFragments[currentTabIndex] != null && mFragments[currentTabIndex].get() != null){
				fragmentContainers[beforeTabIndex].clearAnimation();
				fragmentContainers[beforeTabIndex].setVisibility(View.GONE);
				// A page still loading keeps its listener and its container stays INVISIBLE rather
				// than GONE, while the loading view covers it until onLoadFinished.
				if(mFragments[currentTabIndex].get().isLoading()){
					fragmentContainers[currentTabIndex].clearAnimation();
					fragmentContainers[currentTabIndex].setVisibility(View.INVISIBLE);
					loadingView.clearAnimation();
					loadingView.setVisibility(View.VISIBLE);
				}else{
					// An already loaded page loses its listener, so an old callback cannot run
					// onLoadFinished against another tab.
					mFragments[currentTabIndex].get().setLoadingListener(null);
					fragmentContainers[currentTabIndex].clearAnimation();
					fragmentContainers[currentTabIndex].setVisibility(View.VISIBLE);
				}
				getSupportFragmentManager().beginTransaction().hide(mFragments[beforeTabIndex].get())
						.show(mFragments[currentTabIndex].get()).commitAllowingStateLoss();
			}else{
				// Creation path, e.g. the first tap on tab 2: container 0 is hidden, the loading
				// view shown, factory.createFragment(2) built with this as listener, and a 2000 ms
				// timeout queued; whichever of load or timeout comes first runs onLoadFinished.
				fragmentContainers[beforeTabIndex].clearAnimation();
				fragmentContainers[beforeTabIndex].setVisibility(View.GONE);
				loadingView.clearAnimation();
				loadingView.setVisibility(View.VISIBLE);
				fragmentContainers[currentTabIndex].clearAnimation();
				fragmentContainers[currentTabIndex].setVisibility(View.INVISIBLE);
				FragmentFactory factory = new FragmentFactory();
				mFragments[currentTabIndex] = new SoftReference<BaseFragment>(factory.createFragment(currentTabIndex));
				mFragments[currentTabIndex].get().setLoadingListener(this);
				mHandler.sendEmptyMessageDelayed(SHOW_FRAGMENT_TIMEOUT, 2000);
				// The fragment is added to factory.getLayout(index), so that id must be the frame
				// held in fragmentContainers[index] for the visibility changes above to act on the
				// same view.
				getSupportFragmentManager().beginTransaction().hide(mFragments[beforeTabIndex].get())
						.add(factory.getLayout(currentTabIndex), mFragments[currentTabIndex].get())
						.commitAllowingStateLoss();
			}
		}
	}

	/**
	 * 再次进入应用程序,需要清理缓存
	 * 
	 * @return 是否需要清理并更新全局配置
	 */
	private boolean checkReOpen() {
		// Returns true only on the first call after the reopen flag is set, since it resets the
		// flag and the background counter.
		boolean r = false;
		if (KDBBApplication.app.getSession().getBoolean(G.KEY_REOPEN_APP, false)) {
			KDBBApplication.app.getSession().putInt(G.KEY_FROM_BACKGROUND, 0);
			KDBBApplication.app.getSession().putBoolean(G.KEY_REOPEN_APP, false);
			r = true;
		}
		return r;
	}

	/**
	 * handler，用来接收消息
	 * 
	 */
	public static class MyHandler extends Handler {
		/**
		 * Weak, so delayed messages cannot keep a finished activity alive; messages that arrive
		 * after it is collected are dropped.
		 */
		private WeakReference<MainActivity> activity;

		public MyHandler(MainActivity mActivity) {
			activity = new WeakReference<MainActivity>(mActivity);
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			MainActivity activity = this.activity.get();
			if (activity != null) {
				switch (msg.what) {
				// Posted by onKeyDown 2000 ms after the first back press.
				case 1:
					// 再按一次退出的等待时间结束
					isExit = false;
					break;
				case CHECK_UPDATE:
					activity.sendHttpGet(activity.appUrl, activity.appUpListener);
					break;
				case NOTIFICATION_PROGRESS:
					// arg1 is a percentage from 0 to 100 or DownLoader.EXCEPTION_CODE; obj holds
					// the error text on failure and the file path at 100.
					int progress = msg.arg1;
					// The notification is built lazily, on the first progress message.
					if (activity.notifManager == null) {
						activity.initNotification();
					}
					if (progress == DownLoader.EXCEPTION_CODE) {// 出错
						activity.notification.tickerText = "" + (String) msg.obj;
						activity.notifManager.cancel(NOTIFICATION_ID);
						KdbbDialog.showBottomToast("" + (String) msg.obj);
					} else {
						activity.notification.contentView.setProgressBar(R.id.progressBar1, 100, progress, false);// 设置进度
						activity.notification.contentView.setTextViewText(R.id.textView1, "进度" + progress + "%");
						activity.notifManager.notify(NOTIFICATION_ID, activity.notification);
						// At 100 the notification is cancelled and the downloaded file in msg.obj
						// is passed to installApk.
						if (progress == 100) {
							activity.notification.tickerText = "下载完成";
							activity.notifManager.cancel(NOTIFICATION_ID);
							activity.installApk((String) msg.obj);
						}
					}
					break;
				case SHOW_FRAGMENT_TIMEOUT:
					// A timeout is treated as a finished load; the index argument is not read by
					// onLoadFinished.
					activity.onLoadFinished(0);
					break;
				default:
					break;
				}
			}
		}
	}// MyHandler结束

	/**
	 * 初始化一个Notification
	 */
	private NotificationManager notifManager = null;
	private Notification notification = null;

	private void initNotification() {
		// Custom RemoteViews layout that starts at 0 of 100; tapping it reopens MainActivity and
		// FLAG_AUTO_CANCEL removes it.
		notifManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
		notification = new Notification();
		notification.flags = Notification.FLAG_AUTO_CANCEL;// 点击后自动清除
		
		RemoteViews contentView = new RemoteViews(getPackageName(), R.layout.notification_update);
		
		contentView.setTextViewText(R.id.textView1, "进度0%");//设置进度 
		contentView.setProgressBar(R.id.progressBar1, 100, 0, false);//设置进度
		
		notification.contentView = contentView;
		notification.tickerText = "正在下载";
		notification.icon = R.drawable.logo_default_bank;

		PendingIntent pendingIntent = PendingIntent.getActivity(this, 0, new Intent(this, MainActivity.class), 0);
		notification.contentIntent = pendingIntent;
	}

	/**
	 * 安装下载完成的apk
	 * 
	 * @param filePath
	 *            生成文件路径
	 */
	public void installApk(String filePath) {
		// Only a non-blank path containing ".apk" starts the installer; any other path does
		// nothing.
		if (!Tool.isBlank(filePath) && filePath.contains(".apk")) {
			Intent intet = new Intent(Intent.ACTION_VIEW);
			File file = new File(filePath);
			intet.setDataAndType(Uri.fromFile(file), "application/vnd.android.package-archive");
			// Required when the path is handed on from the handler without a task of its own.
			intet.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			startActivity(intet);
		}
	}

	@Override
	public void onLoadFinished(int index) {
		// Needs a live fragment in the current slot. Clearing the listener and the pending timeout
		// makes this run once per load, whichever source arrives first.
		mFragments[currentTabIndex].get().setLoadingListener(null);
		mHandler.removeMessages(SHOW_FRAGMENT_TIMEOUT);
		if (loadingView.getVisibility() == View.VISIBLE) {
			// Posted so the fade-out of the loading view and fade-in of the page start after the
			// current message finishes.
			mHandler.post(new Runnable() {
				@Override
				public void run() {
					loadingView.clearAnimation();
					loadingView.startAnimation(AnimationUtils.loadAnimation(getApplicationContext(), R.anim.tab_fade_out));
					fragmentContainers[currentTabIndex].clearAnimation();
					fragmentContainers[currentTabIndex].startAnimation(AnimationUtils.loadAnimation(getApplicationContext(),
							R.anim.tab_fade_in));
				}
			});
		}
	}
	
	public void changeStatusBar(BarType  type){
		
		// The tint manager is created once, on KitKat and later, with a fixed red tint.
		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT){
			if(barTintManager == null){
				barTintManager = new SystemBarTintManager(this);
				barTintManager.setStatusBarTintEnabled(true);
				barTintManager.setStatusBarTintColor(0xFFFD5353);
			}
			if(type == BarType.Normal){
				barTintManager.setStatusBarVisiable(View.GONE);
				setStatusBarState(true);
			}else{
				barTintManager.setStatusBarVisiable(View.GONE);
				setStatusBarState(true);
			}
		}
	}
 
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private void setStatusBarState(boolean status){
		if (status) {
		    WindowManager.LayoutParams lp = getWindow().getAttributes();
		    lp.flags |= WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS;
		    getWindow().setAttributes(lp);
		    getWindow().addFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		} else {
		    WindowManager.LayoutParams attr = getWindow().getAttributes();
		    attr.flags &= (~WindowManager.LayoutParams.FLAG_FULLSCREEN);
		    getWindow().setAttributes(attr);
		    getWindow().clearFlags(WindowManager.LayoutParams.FLAG_LAYOUT_NO_LIMITS);
		}
	}
	
	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPause(this);
		// Records when the app paused, for code elsewhere that compares against
		// G.pauseCurrentTime.
		G.isFromPause = true;
		G.pauseCurrentTime = System.currentTimeMillis();
	}

 
 
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		super.onKeyDown(keyCode, event);
		if (keyCode == KeyEvent.KEYCODE_BACK) {
			if (!isExit) {
				isExit = true;
				Toast.makeText(this, "再按一次退出程序", Toast.LENGTH_SHORT).show();
				mHandler.sendEmptyMessageDelayed(1, 2000);
			} else {
				// Removes any download notification before the whole app is closed through
				// AppManager.
				if(notifManager!=null)
				{
					notifManager.cancel(NOTIFICATION_ID);
				}
				finish();
				AppManager.getAppManager().AppExit(MainActivity.this);
			}
		}
		return false;
	}
	
	/**
	 * 注册广播接收器
	 */
	public void registerBoradcastReceiver() {
		// Listens for jump and show-list broadcasts; called from onResume.
		IntentFilter myIntentFilter = new IntentFilter();
		myIntentFilter.addAction(G_BROADCAST.BROADCAST_JUMP);
		myIntentFilter.addAction(G_BROADCAST.MAIN_SHOW_LIST);
		registerReceiver(mBroadcastReceiver, myIntentFilter);
		receiverFlag = true;
	}

	/**
	 * 广播接收自定义receiver
	 */
	private BroadcastReceiver mBroadcastReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			String action = intent.getAction();
			// The jump code is parsed by SchemeTool; menuId is 1-based, so menu 3 opens tab index
			// 2, and the first and second codes are stored in G for the target page to read.
			// Non-numeric codes make parseInt throw.
			if (action.equals(G_BROADCAST.BROADCAST_JUMP)) {
				String code = intent.getStringExtra("code");
				if(!Tool.isBlank(code))
				{
					SchemeTool.JumpBean jumpBean=SchemeTool.getBean(code);
					final int menuId=Integer.parseInt(jumpBean.getMenuId());
					G.firstTabIndex = Integer.parseInt(jumpBean.getMenu_first_code());
					G.secondTabChannelId = Integer.parseInt(jumpBean.getMenu_second_code())+"";
					// Deferred to a later main-thread pass so the tab switch runs after onReceive
					// returns.
					new Handler().post(new Runnable() {
						
						@Override
						public void run() {
							
							if(menuId>=1){
								showFragmentById(menuId - 1);
							}
						}
					});
				}
					
			} else if (action.equals(G_BROADCAST.MAIN_SHOW_LIST)) {
				// Show-list always opens tab 1.
				showFragmentById(1);
			}
		}
	};
	
	/**
	 * One attempt only: zero retries with backoff 1.0 and the configured timeout. Errors are
	 * ignored, so updateChecked stays false and a later creation checks again.
	 */
	private void sendHttpGet(String url, Response.Listener<JSONObject> listener) {
		url = Tool.getUrl(url);
		HttpRequestGet request = new HttpRequestGet(url, listener, new Response.ErrorListener() { // 请求错误时回调
			@Override
			public void onErrorResponse(VolleyError arg0) {

			}
		});
		// 请求超时与重试策略
		request.setRetryPolicy(new DefaultRetryPolicy(G_CONF.TIMEOUT_TIME, 0, 1.0F));
		// 请求执行
		RequestManager.addRequest(request, this);// 传入参数--请求对象和请求发起Activity
	}
	
	private Response.Listener<JSONObject> appUpListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {

			// The reply is stored on the application; a dialog appears only for code 0 with an
			// update available.
			UpdateInfo uf = GsonHelper.fromJson(response, UpdateInfo.class);
			KDBBApplication.app.updateinfo = uf;
			int retCode = uf.getCode();
			KDBBApplication.updateChecked = true;
			if (retCode == 0 && uf.hasUpdate()) {
				appUpdate(uf);
			}
		}
	};
	
	private AlertDialog dialog;

	private void appUpdate(UpdateInfo uf) {
		// Kept so onDestroy can dismiss it; UpdateManager gets mHandler to post
		// NOTIFICATION_PROGRESS messages.
		dialog = new UpdateManager(this, uf, mHandler).showUpdatedialog(false);
	}
	@Override
	protected void onDestroy() {
		super.onDestroy();
		

		// Dismissing a visible dialog here keeps its window from outliving the activity.
		if(dialog!=null){
			if(dialog.isShowing()){
				dialog.dismiss();
			}
		}
		

		// unregisterReceiver throws when nothing is registered; any exception here is ignored.
		try
		{
			if (receiverFlag) {
				unregisterReceiver(mBroadcastReceiver);
				receiverFlag=false;
			}
		}catch(Exception e)
		{
			
		}
		
		EventBus.getDefault().unregister(this);
	}

	/**
	 * Field initializers run before onCreate, so the handler exists when checkeUpdate queues its
	 * message.
	 */
	public  MyHandler mHandler = new MyHandler(this);
	@Override
	protected void onResume() {
		super.onResume();

		registerBoradcastReceiver();
	}

	@Override
	protected void onStart() {
		super.onStart();
		
		// -1 means no tab was requested; showFragmentById still rejects any index past the last
		// slot.
		tofragment =getIntent().getIntExtra(G_CONF.TO_FRAGMENT_KEY, -1);
		if(tofragment >= 0 && tofragment <= mFragments.length){
			showFragmentById(tofragment);
		}
	}
	/**
	 * EventBus calls this on the main thread; type 2 switches to tab 2.
	 */
	public void onEventMainThread (RefreshUIEvent event){
		if (event.getType() == 2) {
			showFragmentById(2);
			ll_indicator.setIndicator(2);
		}
	}
	@Override
	protected void onActivityResult(int requestCode, int resultCode,Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// Login result code 2 doubles as the tab index to open.
		if (requestCode == G_CONF.LOGIN_REQUEST) {
			switch (resultCode) {
			case 2:
				showFragmentById(resultCode);
				ll_indicator.setIndicator(resultCode);
				break;
			default:
				break;
			}
		} else if (requestCode == REQUEST_CODE_DETAIL) {
			if(resultCode == RESULT_OK){
				// The list is reset first, then refreshed after AUTO_LOAD_DELAYED; the runnable
				// reads currentTabIndex only when it runs.
				if(mFragments[currentTabIndex].get() != null){
					Tool.resetPullRefreshView(mFragments[currentTabIndex].get().getPullListView());
					mHandler.postDelayed(new Runnable(){
						@Override
						public void run() {
							mFragments[currentTabIndex].get().getPullListView().setLoadRefreshing();
						}
					}, G_CONF.AUTO_LOAD_DELAYED);
				}
			}
		}	
}
}
