/*
 * Shows two pull-to-refresh lists of activities, ongoing and ended, as the pages of a ViewPager
 * switched by two title tabs. onCreate wires the views, adapters and pager, then after a delay
 * triggers a refresh of the ongoing list. A refresh fires an HTTP GET with tab_type 1 or 2, and
 * the matching response listener parses activityList into the backing list, notifies the adapter
 * and resets the pull mode. Errors and empty results swap the list for an error or no-data layout;
 * tapping those layouts shows the list again and refreshes it. Tapping a row opens
 * CommunityActivity with the detail URL and share data.
 */
package com.kd.koudaibaobiao.modules.more.active;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AdapterView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshBase;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.more.active.adapter.ActiveCenterAdapter;
import com.kd.koudaibaobiao.modules.more.active.adapter.TransListPagerAdapter;
import com.kd.koudaibaobiao.modules.more.active.bean.ActiveCenterInfo;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.SystemBarTintAdjustManager;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_CONF;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.galvovo.framework.http.volley.NoConnectionError;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

/**
 * Members ending in O or E belong to the ongoing tab (page 0) or the ended tab (page 1); the int
 * flag passed to helper methods uses the same 0/1 numbering.
 */
public class ActiveCenterActivity extends BaseActivity{
	private TextView current_title;
	private TextView regular_intervals;
	/**
	 * Read from the session as strings in initSize; only the width is used for sizing.
	 */
	private int screenHeight;
	private int screenWidth;
	/**
	 * Page views in pager order: the ongoing layout is added first and the ended one second, so
	 * their indices match the tab flags 0 and 1.
	 */
	private List<View> pageViewList = new ArrayList<View>();
    private ViewPager viewPager;
    private int initIndex = 0;
    private TransListPagerAdapter pageAdapter;
    private ActiveCenterInfo trasactionO;
    private ActiveCenterInfo trasactionE;
	private RelativeLayout oTrasaction;
	private RelativeLayout eTrasaction;
	/**
	 * Handler used to delay refreshes by G_CONF.AUTO_LOAD_DELAYED.
	 */
	private Handler mHandler = new Handler();
	private PullToRefreshListView listViewO;
	private PullToRefreshListView listViewE;
	private TitleView mTitle;
	/**
	 * Backing lists shared with the adapters by reference, so changing them and then calling
	 * notifyDataSetChanged updates the rows.
	 */
	private List<ActiveCenterInfo> itemOngoingList = new ArrayList<ActiveCenterInfo>();
	private List<ActiveCenterInfo> itemEndList = new ArrayList<ActiveCenterInfo>();
	private ActiveCenterAdapter ongoingAdapter;
	private ActiveCenterAdapter endAdapter;
	private RelativeLayout ongoingList;
	private RelativeLayout endList;
	/**
	 * Per-tab paging state: the page number starts at 1, a pull from the start resets it to 1, and
	 * a pull from the end increments it; the response listener clears the list only when the page
	 * is 1.
	 */
	private int oPage = 1;
	private int oPageSize = 15;
	private boolean oHasMore = true;
	/**
	 * Refresh direction for the ongoing tab; it starts as PULL_FROM_START and the response
	 * listener sets it back to that value after a PULL_FROM_END load.
	 */
	private PullToRefreshBase.Mode oCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
	private int ePage = 1;
	private int ePageSize = 15;
	private boolean eHasMore = true;
	private PullToRefreshBase.Mode eCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
	private RelativeLayout errNetLayoutO;
	private RelativeLayout errNetLayoutE;
	private RelativeLayout noDataLayoutO;
	private RelativeLayout noDataLayoutE;
	private TextView networkLoadO;
	private TextView networkLoadE;
	private TextView networkTextO;
	private TextView networkTextE;
	/**
	 * List endpoint and detail endpoint, filled by parseUrl before any request or row click uses
	 * them.
	 */
	private String urlString;
	private String getDetailUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set first because every init step below looks up views in it.
		setContentView(R.layout.transaction_record);
		// URLs are resolved before the list views and their refresh listeners are created.
		parseUrl();
		initTitle();
		init();
		// initSize must run after initTitle, which assigns the two tab TextViews it resizes.
		initSize();
		// initPager must run after init, since the adapter is built from pageViewList, which init
		// fills.
		initPager();
		initContents();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}
	
	private void parseUrl() {
		// Config URLs are read only when the global config has finished loading; otherwise both
		// fields stay null and fall through to the fixed defaults below.
		if (getApplicationContext().isGlobalConfCompleted()) {
			urlString = getApplicationContext().getActionUrl(G_URL.GCK_API_GET_ACTIVITYS);
			getDetailUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_PAGE_ACTIVITY_DETAIL);
		}
		// A blank result, whether null or empty, is replaced by a default address, so requests
		// always have a base URL.
		if (Tool.isBlank(urlString)) {
			urlString = "http://api.app.example/page/list-activity";
		}
		if(Tool.isBlank(getDetailUrl)){
			getDetailUrl = "http://api.app.example/page/activity-detail";
		}
	}
	
	/**
	 * Inflates both tab pages, binds each list to its adapter and refresh listener, and caches
	 * each page's error and empty-state views.
	 */
	private void init() {
		LayoutInflater mInflater = LayoutInflater.from(this);
		View viewH = mInflater.inflate(R.layout.trasaction_record_list_h, null);
		ongoingList = (RelativeLayout)viewH.findViewById(R.id.recordlist);
    	this.listViewO = (PullToRefreshListView) viewH.findViewById(R.id.trasactionRecordlistview);
    	ongoingAdapter = new ActiveCenterAdapter(this, R.layout.activity_active_centerinfo, itemOngoingList);
    	listViewO.setAdapter(ongoingAdapter);
    	setOListViewRefresh();
    	errNetLayoutO = (RelativeLayout)viewH.findViewById(R.id.errNetLayout);
    	noDataLayoutO = (RelativeLayout)viewH.findViewById(R.id.noDataLayout);
    	networkLoadO = (TextView)viewH.findViewById(R.id.networkload);
    	networkTextO = (TextView)viewH.findViewById(R.id.networktext);
    	// Retry from the error screen: the list is made visible again before the refresh starts so
    	// the loading state can be seen.
    	networkLoadO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView(0);
				listViewO.setLoadRefreshing();
			}
		});
    	// Tapping the empty screen retries the same way.
    	noDataLayoutO.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView(0);
				listViewO.setLoadRefreshing();
			}
		});

		// The container, not the list itself, becomes the pager page, so the error and no-data
		// layouts live on the page alongside the list.
		pageViewList.add(ongoingList);
		
		View viewD = mInflater.inflate(R.layout.trasaction_record_list_d, null);
		endList = (RelativeLayout)viewD.findViewById(R.id.h_list);
    	this.listViewE = (PullToRefreshListView) viewD.findViewById(R.id.trasactionRecordlistviewOne);
    	endAdapter = new ActiveCenterAdapter(this, R.layout.activity_active_centerinfo, itemEndList);
    	listViewE.setAdapter(endAdapter);
    	setEListViewRefresh();
    	errNetLayoutE = (RelativeLayout)viewD.findViewById(R.id.errNetLayout);
    	noDataLayoutE = (RelativeLayout)viewD.findViewById(R.id.noDataLayout);
    	networkLoadE = (TextView)viewD.findViewById(R.id.networkload);
    	networkTextE = (TextView)viewD.findViewById(R.id.networktext);
    	networkLoadE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView(1);
				listViewE.setLoadRefreshing();
			}
		});
    	noDataLayoutE.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				showListView(1);
				listViewE.setLoadRefreshing();
			}
		});
		pageViewList.add(endList);
	}

	/**
	 * Sets up the back button and the two tab labels; each label's listener holds its page index
	 * and moves the pager there.
	 */
	private void initTitle() {
		mTitle = (TitleView) this.findViewById(R.id.title);
		mTitle.setTitle(R.string.more_active_center);
		mTitle.showLeftButton(new View.OnClickListener() {
			@Override
			public void onClick(View arg0) {
				ActiveCenterActivity.this.finish();
			}
		});
		mTitle.setLeftImageButton(R.drawable.back);
		mTitle.setLeftTextButton("返回");
		this.current_title = (TextView)findViewById(R.id.current_title);
		this.current_title.setText("进行中活动");
		this.regular_intervals = (TextView)findViewById(R.id.regular_intervals);
		this.regular_intervals.setText("已结束活动");
		this.current_title.setOnClickListener(new MyOnClickListener(0));
		this.regular_intervals.setOnClickListener(new MyOnClickListener(1));
	}
	
	/**
	 * Each tab label gets 46.9% of the screen width, truncated to an int; for a 1080-pixel width,
	 * 1080 * 0.469 = 506.52 gives 506 pixels. Integer.parseInt throws if either session value is
	 * missing or not numeric.
	 */
	private void initSize() {
		this.screenHeight = Integer.parseInt(KDBBApplication.app.getSession().get("screenHeight"));
		this.screenWidth = Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));
		LinearLayout.LayoutParams currentTitleLayoutParams = (LinearLayout.LayoutParams) this.current_title.getLayoutParams();
		currentTitleLayoutParams.width = (int) (this.screenWidth * 0.469);
		this.current_title.setLayoutParams(currentTitleLayoutParams);
		LinearLayout.LayoutParams regulaIntervalsLayoutParams = (LinearLayout.LayoutParams) this.regular_intervals.getLayoutParams();
		regulaIntervalsLayoutParams.width = (int) (this.screenWidth * 0.469);
		this.regular_intervals.setLayoutParams(regulaIntervalsLayoutParams);
	}
	
	private void initPager() {
		pageAdapter = new TransListPagerAdapter(pageViewList);
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		viewPager.setAdapter(pageAdapter);
		// initIndex is 0, so the ongoing tab is shown first; onPageSelected is not called for this
		// initial item, so the tab colours come from the layout.
		viewPager.setCurrentItem(initIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener()); 
	}

	
	/**
	 * Starts the first load of the ongoing tab only; the ended tab loads the first time its page
	 * is selected while it is empty.
	 */
	private void initContents() {
		mHandler.postDelayed(new Runnable() {
			@Override
			public void run() { 
				listViewO.setLoadRefreshing();
			}
		} , G_CONF.AUTO_LOAD_DELAYED);
	}
	
	private void setOListViewRefresh() {
		// Pull-up loads the next page right away; pull-down resets the page to 1 and, after a
		// delay, requests again, so the listener will clear the list before adding rows.
		listViewO.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(oCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
					oPage = oPage+1;
					sendHttpGet(urlString + "?tab_type=1", getListViewOListListener, new DealListErrorListener(0));
				} else {
					oPage = 1;
					oHasMore = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() { 
							sendHttpGet(urlString + "?tab_type=1", getListViewOListListener, new DealListErrorListener(0));
						}
					} , G_CONF.AUTO_LOAD_DELAYED);
				}
			}
		});
		listViewO.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				// The clicked row's ActiveCenterInfo is read through getItemAtPosition on the
				// AdapterView.
				ActiveCenterInfo activityInfo = (ActiveCenterInfo)arg0.getItemAtPosition(arg2);
				Intent intent = new Intent(ActiveCenterActivity.this, CommunityActivity.class);
				// The detail page URL is the detail endpoint with the activity id added as the
				// query value of id.
				intent.putExtra("url", getDetailUrl+"?id="+activityInfo.getActiveId());
				intent.putExtra("title", activityInfo.getTitle());
				intent.putExtra("activeId", activityInfo.getActiveId());
				intent.putExtra("shareType", "1");
				// The share abstract fills both the second and the fourth constructor argument;
				// the fifth is null.
				ShareInfo shareInfo = new ShareInfo(activityInfo.getShare_title(),activityInfo.getShare_abstract(),
						activityInfo.getShare_url(),activityInfo.getShare_abstract(), null);
				shareInfo.setAward_config(activityInfo.getAward_config());
				intent.putExtra("shareInfo", shareInfo);
				intent.putExtra("shareFlag", activityInfo.getShowShare());
				ActiveCenterActivity.this.startActivity(intent);
			}
		});
	
	}
  	
	@SuppressWarnings("unchecked")
	private void setEListViewRefresh() {
		// Same refresh and click logic as the ongoing tab, but with tab_type 2 and the ended tab's
		// page state, list and error listener.
		listViewE.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				if(eCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
					ePage = ePage+1;
					sendHttpGet(urlString + "?tab_type=2", getListViewEListListener, new DealListErrorListener(1));
				} else {
					ePage = 1;
					eHasMore = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() { 
							sendHttpGet(urlString + "?tab_type=2", getListViewEListListener, new DealListErrorListener(1));
						}
					} , G_CONF.AUTO_LOAD_DELAYED);
				}
			}
		});
		listViewE.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@SuppressWarnings("unchecked")
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1, int arg2, long arg3) {
				ActiveCenterInfo activityInfo = (ActiveCenterInfo)arg0.getItemAtPosition(arg2);
				Intent intent = new Intent(ActiveCenterActivity.this, CommunityActivity.class);
				intent.putExtra("url", getDetailUrl+"?id="+activityInfo.getActiveId());
				intent.putExtra("title", activityInfo.getTitle());
				intent.putExtra("activeId", activityInfo.getActiveId());
				intent.putExtra("shareType", "1");
				ShareInfo shareInfo = new ShareInfo(activityInfo.getShare_title(),activityInfo.getShare_abstract(),
						activityInfo.getShare_url(),activityInfo.getShare_abstract(), null);
				shareInfo.setAward_config(activityInfo.getAward_config());
				intent.putExtra("shareInfo", shareInfo);
				intent.putExtra("shareFlag", activityInfo.getShowShare());
				ActiveCenterActivity.this.startActivity(intent);
			}
		});
	
	}
	
	/**
	 * Handles the ongoing list response: code 0 loads rows, code -2 opens the login dialog, and
	 * any other code shows the server message and, if the list is still empty, the error layout.
	 */
	private Response.Listener<JSONObject> getListViewOListListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				// getInt throws a JSONException when the code key is missing, which sends control
				// to the catch block.
				if(response.getInt("code")==0){
					JSONArray list = response.getJSONArray("activityList");
					// Page 1 replaces the list; any later page appends. For example, after a
					// pull-up moves oPage from 1 to 2, the new rows follow the existing ones.
					if(oPage == 1){
						itemOngoingList.clear();
					}
					for(int i=0;i<list.length();i++){
						JSONObject dataRoot = list.getJSONObject(i);
						// Most fields here use getString or getInt, so a row missing any of them
						// throws and stops parsing partway through; only the three share and award
						// fields use optString, which returns an empty string when the key is
						// absent.
						itemOngoingList.add(new ActiveCenterInfo(dataRoot.getString("id"), dataRoot.getString("thumbnail"),
								dataRoot.getString("created_at"), dataRoot.getString("abstract"), dataRoot.getString("title"),
								dataRoot.getString("share_url"), dataRoot.getInt("showShare"), dataRoot.getString("tag"),
								dataRoot.getString("tag_name"),dataRoot.optString("share_title"), dataRoot.optString("share_abstract"),
								dataRoot.optString("award_config")));
					}
					// A successful load of this tab sets the isActiveCenterRedDot session value to
					// false.
					KDBBApplication.app.setSessionVal("isActiveCenterRedDot", "false");
						
					if(itemOngoingList.size()<=0){
						showNoDataView(0);
					}else{
						// The time string of the first row is stored in the session as
						// lastActivityTime.
						KDBBApplication.app.setSessionVal("lastActivityTime", itemOngoingList.get(0).getTimeString());
					}
					ongoingAdapter.notifyDataSetChanged();
				} else if(response.getInt("code")==-2){
					dialog = KdbbDialog.showLoginDialog(ActiveCenterActivity.this);
				} else {
					if(itemOngoingList.size()<=0){
						showNetView(0, true);
					}
					dialog = KdbbDialog.showInformDialog(ActiveCenterActivity.this, response.getString("message"));
				}
			} catch (Exception e) {
				// 解析中断时列表可能已清空或只加入了一部分
				ongoingAdapter.notifyDataSetChanged();
				if(itemOngoingList.size()<=0){
					showNetView(0, true);
				}else{
					KdbbDialog.showBottomToast("");
				}
			}
			// Runs after every outcome, including exceptions, so the pull indicator is always
			// stopped; a PULL_FROM_END load returns the mode to PULL_FROM_START.
			if(listViewO != null){
	        	listViewO.onRefreshComplete();
	        	if(oCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
	        		oCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
	        		listViewO.setCurrentMode(oCurMode); 
	        	}
	        }
		}
	};
	
	/**
	 * Handles the ended list response with the same code handling as the ongoing tab.
	 */
	private Response.Listener<JSONObject> getListViewEListListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					JSONArray list = response.getJSONArray("activityList");
					if(ePage == 1){
						itemEndList.clear();
					}
					for(int i=0;i<list.length();i++){
						JSONObject dataRoot = list.getJSONObject(i);
						// This tab uses opt getters throughout, so missing keys become empty
						// strings or 0 and do not throw.
						itemEndList.add(new ActiveCenterInfo(dataRoot.optString("id"), dataRoot.optString("thumbnail"),
								dataRoot.optString("created_at"), dataRoot.optString("abstract"), dataRoot.optString("title"),
								dataRoot.optString("share_url"), dataRoot.optInt("showShare"), 
								dataRoot.optString("tag"), dataRoot.optString("tag_name"), dataRoot.optString("share_title"), 
								dataRoot.optString("share_abstract"), dataRoot.optString("award_config")));
					}
					// An empty result shows the no-data layout. Unlike the ongoing tab, no
					// lastActivityTime or red-dot session value is written here.
					if(itemEndList.size()<=0){
						showNoDataView(1);
					}
					endAdapter.notifyDataSetChanged();
				} else if(response.getInt("code")==-2){
					dialog = KdbbDialog.showLoginDialog(ActiveCenterActivity.this);
				} else {
					if(itemEndList.size()<=0){
						showNetView(1, true);
					}
					dialog = KdbbDialog.showInformDialog(ActiveCenterActivity.this, response.getString("message"));
				}
			} catch (Exception e) {
				if(itemEndList.size()<=0){
					showNetView(1, true);
				}else{
					KdbbDialog.showBottomToast("");
				}
			}
			if(listViewE != null){
	        	listViewE.onRefreshComplete();
	        	if(eCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
	        		eCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
	        		listViewE.setCurrentMode(eCurMode);
	        	}
			}
		}
	};

	@Override
	protected void onDestroy() {
		super.onDestroy();
	}
	
	@Override
	protected void onPause() {
		super.onPause();
	}
	
	@Override
	protected void onRestart() {
		super.onRestart();
	}
	
	/**
	 * createFlag and its meaning come from BaseActivity. When it is false, both pull views are
	 * reset on start. When it is true, the flag is only cleared, so the reset happens on later
	 * starts.
	 */
	@Override
	protected void onStart() {
		super.onStart();
		if(!createFlag){
			Tool.resetPullRefreshView(listViewO);
			Tool.resetPullRefreshView(listViewE);
		}else{
			createFlag = false;
		}
	}

	/**
	 * flag selects the tab; err picks the message shown, one for a general network error and one
	 * for no connection. The error layout replaces the list only when that tab's list is empty;
	 * otherwise the rows stay and only the pull view is reset.
	 */
	private void showNetView(int flag, boolean err) {
		if(flag == 0){
			if(itemOngoingList.size()<=0){
				listViewO.setVisibility(View.GONE);
	    		noDataLayoutO.setVisibility(View.GONE);
	    		errNetLayoutO.setVisibility(View.VISIBLE);
	    		networkTextO.setText(err?"网络出错":"网络未连接");
			}else{
				Tool.resetPullRefreshView(listViewO);
			}
		}else{
			if(itemEndList.size()<=0){
				listViewE.setVisibility(View.GONE);
	    		noDataLayoutE.setVisibility(View.GONE);
	    		errNetLayoutE.setVisibility(View.VISIBLE);
	    		networkTextE.setText(err?"网络出错":"网络未连接");
			}else{
				Tool.resetPullRefreshView(listViewE);
			}
		}
	}
		
	/**
	 * Hides the list and the error layout for the given tab and shows its empty-state layout;
	 * clicking that layout retries, as set up in init.
	 */
	private void showNoDataView(int flag) {
		if(flag == 0){
			listViewO.setVisibility(View.GONE);
    		errNetLayoutO.setVisibility(View.GONE);
    		noDataLayoutO.setVisibility(View.VISIBLE);
		}else{
			listViewE.setVisibility(View.GONE);
    		errNetLayoutE.setVisibility(View.GONE);
    		noDataLayoutE.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * Restores the list for the given tab and hides both of its state layouts; it is called before
	 * a retry refresh.
	 */
	private void showListView(int flag) {
		if(flag == 0){
			listViewO.setVisibility(View.VISIBLE);
    		errNetLayoutO.setVisibility(View.GONE);
    		noDataLayoutO.setVisibility(View.GONE);
		}else{
			listViewE.setVisibility(View.VISIBLE);
    		errNetLayoutE.setVisibility(View.GONE);
    		noDataLayoutE.setVisibility(View.GONE);
		}
	}
	
	 // 按钮事件监听
	private class MyOnClickListener implements View.OnClickListener {
	     /**
	      * Pager index this tab label selects: 0 for ongoing, 1 for ended.
	      */
	     private int index = 0;
	     public MyOnClickListener(int i) {
	         index = i;
	     }
	
	     public void onClick(View v) {
	    	 viewPager.setCurrentItem(index);
	     }
	  }

	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		public void onPageScrollStateChanged(int arg0) {
		}

		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}
		
		/**
		 * Swaps the highlighted background and text colour to the selected tab. If that tab has no
		 * rows and its list is visible, a delayed refresh starts. A tab whose list is hidden
		 * behind an error or no-data layout does not load here; it waits for a tap on that layout.
		 */
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				current_title.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
				regular_intervals.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
				current_title.setTextColor(getResources().getColor(R.color.white));
				regular_intervals.setTextColor(getResources().getColor(R.color.global_red_color));
				if(itemOngoingList.size()<=0 && Tool.isVisible(listViewO)){
		    		mHandler.postDelayed(new Runnable() {
						@Override
						public void run() { 
							listViewO.setLoadRefreshing();
						}
					} , G_CONF.AUTO_LOAD_DELAYED);
	    		}
				break;
			case 1:
				current_title.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
				current_title.setTextColor(getResources().getColor(R.color.global_red_color));
				regular_intervals.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
				regular_intervals.setTextColor(getResources().getColor(R.color.white));
				if(itemEndList.size()<=0 && Tool.isVisible(listViewE)){
		    		mHandler.postDelayed(new Runnable() {
						@Override
						public void run() { 
							listViewE.setLoadRefreshing();
						}
					} , G_CONF.AUTO_LOAD_DELAYED);
	    		}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * flag routes the error to tab 0 or tab 1. A NoConnectionError selects the no-connection
	 * message, and any other VolleyError the general error message.
	 */
	private class DealListErrorListener implements Response.ErrorListener {
		private int flag=0;
		public DealListErrorListener(int flag){
			this.flag = flag;
		}
		@Override
		public void onErrorResponse(VolleyError error) {
			if (NoConnectionError.class.isInstance(error)){
				showNetView(flag, false);
			} else{
				showNetView(flag, true);
			}
			// The pull view is reset here as well, since showNetView resets it only when rows
			// already exist.
			if(flag == 0){
				Tool.resetPullRefreshView(listViewO);
			}else{
				Tool.resetPullRefreshView(listViewE);
			}
		}
	}
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event){
	    // Back finishes the activity directly, and the key event is still passed to
	    // super.onKeyDown.
	    if (keyCode == KeyEvent.KEYCODE_BACK) {
	    	ActiveCenterActivity.this.finish();
	    } 
	    return super.onKeyDown(keyCode, event);
	}	    

	
}
