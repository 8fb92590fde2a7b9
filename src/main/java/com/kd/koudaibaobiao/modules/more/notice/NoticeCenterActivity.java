/*
 * Shows two paged article lists as the two pages of a ViewPager: page 0 requests type 1 articles
 * and page 1 requests type 2 articles, both from the same list endpoint. onCreate resolves the
 * URLs, styles the two tab labels, builds both list pages, sizes the labels, attaches the pages to
 * the pager and then schedules the first load for the starting page. Each list keeps its own page
 * number, has-more flag and refresh mode: a pull from the start reloads page 1, while reaching the
 * last item switches to PULL_FROM_END and requests the next page. The success listeners replace or
 * extend the list and clear a session red-dot flag; the error listener rolls back a failed
 * next-page request. Tapping an article opens CommunityActivity with its detail URL and share
 * data.
 */
package com.kd.koudaibaobiao.modules.more.notice;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.view.ViewPager;
import android.util.Log;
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
import com.kd.koudaibaobiao.modules.more.active.adapter.TransListPagerAdapter;
import com.kd.koudaibaobiao.modules.more.notice.adapter.NoticeCenterAdapter;
import com.kd.koudaibaobiao.modules.more.notice.bean.NoticeCenterInfo;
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

public class NoticeCenterActivity extends BaseActivity{
	private String LOG_TAG = NoticeCenterActivity.class.getName();
	private TitleView noticeTitle;
	
	private TextView notice_textview;
	private TextView news_textview;
	private LinearLayout otherContainer;
	private ViewPager viewPager;
	
	// notice
	private List<NoticeCenterInfo> noticeList = new ArrayList<NoticeCenterInfo>();// 消息列表
	private List<View> pageViewList = new ArrayList<View>();// 页面集合
	private PullToRefreshListView noticePullToRefreshListView;// pull视图
	private TransListPagerAdapter noticeCenterPagerAdapter;// viewpage的适配器
	private NoticeCenterAdapter noticeCenterNoticeAdapter;// listview的适配器
	/**
	 * Starting page index. It is -1 until init() reads the "NoticeIndex" extra or picks a page
	 * from the session red-dot flags; initPager and initContents both read it afterwards.
	 */
	private int initIndex = -1;
	private RelativeLayout noticecenter_notice_list_lay;
	/**
	 * 1-based page number sent as "page". It is incremented before a load-more request and
	 * decremented again when that request fails, so the same page is asked for next time.
	 */
	private int noticePage = 1;
	/**
	 * A response with fewer articles than this marks the list as having no further pages. For
	 * example, 15 returned means more may follow, and 9 returned ends paging.
	 */
	private int noticePageSize = 15;// 设置Notice每页请求记录数
	
	private TextView networkLoadNotice;
	private TextView networkTextNotice;
	
	private RelativeLayout errNetLayoutNotice;
	private RelativeLayout noDataLayoutNotice;
	
	/**
	 * Gates the last-item load. It is set back to true on every pull-from-start refresh and set to
	 * false when a short page arrives.
	 */
	private boolean noticeHasMore = true;// 是否有分页
	/**
	 * Tells onRefresh whether a refresh means "reload page 1" (PULL_FROM_START) or "fetch the next
	 * page" (PULL_FROM_END). It is switched back to start after every response.
	 */
	private PullToRefreshBase.Mode noticeCurMode = PullToRefreshBase.Mode.PULL_FROM_START;// 当前界面模式
	/**
	 * Main-thread handler used for every delayed load in this activity.
	 */
	private Handler mHandler = new Handler();
	
	// news
	private PullToRefreshListView newsPullToRefreshListView;// pull视图
	private NoticeCenterAdapter noticeCenterNewsAdapter;// listview的适配器
	private RelativeLayout noticecenter_news_list_lay;
	private List<NoticeCenterInfo> newsList = new ArrayList<NoticeCenterInfo>();// 消息列表
	private int newsPage = 1;
	private int newsPageSize = 15;// 设置News每页请求记录数
	
	private TextView networkLoadNews;
	private TextView networkTextNews;
	
	private RelativeLayout errNetLayoutNews;
	private RelativeLayout noDataLayoutNews;
	
	private boolean newsHasMore = true;// 是否有分页
	private PullToRefreshBase.Mode newsCurMode = PullToRefreshBase.Mode.PULL_FROM_START;// 当前界面模式

	/**
	 * Shared by both lists; only the "type" query parameter separates notices (1) from news (2).
	 */
	private String getNoticeUrl;
	/**
	 * The article id is appended to this as "?id=" when an item is opened.
	 */
	private String getDetailUrl;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_notice_center);
		// Order matters: URLs must exist before any request, the labels found in inittitle are
		// styled in init, initSize and initPager need the labels and pageViewList built by init,
		// and initContents runs last so the delayed load reaches listeners that are already set.
		parseUrl();
		inittitle();
		init();
		initSize();
		initPager();
		initContents();
		SystemBarTintAdjustManager.getInstance().setActivity(this).setStatusBar(R.color.global_red_color, true);
	}

	/**
	 * 根据配置生成URL
	 * */
	private void parseUrl() {
		// Config-provided URLs are used only once the global configuration has completed;
		// otherwise, or if they are blank, the fixed fallback addresses below are used.
		if (getApplicationContext().isGlobalConfCompleted()) {
			getNoticeUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_GET_PAGE_NOTICE_LIST);// 消息列表
			getDetailUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_POST_PAGE_DETAIL);// 消息详情
		}
		if (Tool.isBlank(getNoticeUrl)) {
			getNoticeUrl = "http://api.notice-service.example/page/notice-list";// 消息列表
		}
		if (Tool.isBlank(getDetailUrl)) {
			getDetailUrl = "http://api.notice-service.example/page/detail";// 消息详情
		}
	}
	
	/**
	 * 初始化标题
	 * */
	private void inittitle() {
		noticeTitle = (TitleView) findViewById(R.id.helptitle);
		noticeTitle.setTitle("新闻公告");
		noticeTitle.showLeftButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				finish();
			}
		});
		noticeTitle.setLeftImageButton(R.drawable.back);
		noticeTitle.setLeftTextButton("返回");
		notice_textview = (TextView) findViewById(R.id.notice_textview);
		news_textview = (TextView) findViewById(R.id.news_textview);
		// Each label click only selects pager page 0 or 1; the restyling and any auto-load happen
		// in MyOnPageChangeListener.onPageSelected.
		notice_textview.setOnClickListener(new MyOnClickListener(0));
		news_textview.setOnClickListener(new MyOnClickListener(1));
	}
	
	/**
	 * 初始化控件和对象
	 * */
	private void init() {
		// -1 means the intent carried no "NoticeIndex" extra.
		this.initIndex = this.getIntent().getIntExtra("NoticeIndex", -1);
		if(initIndex == -1){
			// Page 0 is chosen only when the news-center red dot is "true" and the notice-center
			// red dot is not; every other combination, including both being set, starts on page 1.
			if(KDBBApplication.app.sessionEqual("isNewsCenterRedDot", "true") && !KDBBApplication.app.sessionEqual("isNoticeCenterRedDot", "true")){
				this.initIndex = 0;// 新消息标红
			}else{
				this.initIndex = 1;
			}
		}
		// The starting page has to be styled here because initPager attaches the page-change
		// listener only after setCurrentItem, so onPageSelected never runs for the first page.
		if(this.initIndex == 0){
			notice_textview.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
			news_textview.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
			notice_textview.setTextColor(getResources().getColor(R.color.white));
			news_textview.setTextColor(getResources().getColor(R.color.global_red_color));
		}else{
			notice_textview.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
			notice_textview.setTextColor(getResources().getColor(R.color.global_red_color));
			news_textview.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
			news_textview.setTextColor(getResources().getColor(R.color.white));
		}
		LayoutInflater inflater = LayoutInflater.from(this);
		otherContainer = (LinearLayout) findViewById(R.id.other_container);
		// 公告界面
		View noticeView = inflater.inflate(R.layout.noticecenter_notice_list, null);
		noticecenter_notice_list_lay = (RelativeLayout) noticeView.findViewById(R.id.noticecenter_notice_list_lay);
		noticePullToRefreshListView = (PullToRefreshListView) noticeView.findViewById(R.id.noticecenter_notice_list);
		notice_textview = (TextView) findViewById(R.id.notice_textview);
		// The adapter is given noticeList itself. The response listener clears and fills that same
		// list in place and then calls notifyDataSetChanged, so the field must keep pointing at
		// this object.
		noticeCenterNoticeAdapter = new NoticeCenterAdapter(this, R.layout.activity_notice_info, noticeList);
		noticePullToRefreshListView.setAdapter(noticeCenterNoticeAdapter);
		this.setNoticeListViewRefresh();
		errNetLayoutNotice = (RelativeLayout) noticeView.findViewById(R.id.errNetLayout);
		noDataLayoutNotice = (RelativeLayout) noticeView.findViewById(R.id.noDataLayout);
		networkLoadNotice = (TextView) noticeView.findViewById(R.id.networkload);
		networkTextNotice = (TextView) noticeView.findViewById(R.id.networktext);
		
		noticePullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				@SuppressWarnings("unchecked")
				NoticeCenterInfo noticInfo = (NoticeCenterInfo) parent.getItemAtPosition(pos);
				Intent intent = new Intent(NoticeCenterActivity.this, CommunityActivity.class);
				intent.putExtra("url", getDetailUrl + "?id=" + noticInfo.getId());
				intent.putExtra("title", noticInfo.getTitle());
				intent.putExtra("activeId", noticInfo.getId());
				intent.putExtra("shareType", "2");
				ShareInfo shareinfo = new ShareInfo(noticInfo.getTitle(),noticInfo.getSummary(),noticInfo.getShare_url(),noticInfo.getSummary(),null);
				shareinfo.setAward_config(noticInfo.getAward_config());
				intent.putExtra("shareInfo", shareinfo);
				intent.putExtra("shareFlag", noticInfo.getShowShare());
				startActivity(intent);
			}
		});
		
		// Retry from the error view: the list is made visible again, and setLoadRefreshing then
		// runs the refresh listener. Because the error listener has already put the mode back to
		// PULL_FROM_START, this reloads page 1.
		networkLoadNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeCenterActivity.this.showListView(0);
				noticePullToRefreshListView.setLoadRefreshing();
			}
		});
		
		noDataLayoutNotice.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeCenterActivity.this.showListView(0);
				noticePullToRefreshListView.setLoadRefreshing();
			}
		});
		
		// The order of additions fixes the pager indices: the notice page is index 0 and the news
		// page is index 1. MyOnClickListener, initIndex and onPageSelected all rely on this order.
		pageViewList.add(noticecenter_notice_list_lay);
		// 消息界面
		View newsView = inflater.inflate(R.layout.noticecenter_news_list, null);
		noticecenter_news_list_lay = (RelativeLayout) newsView.findViewById(R.id.noticecenter_news_list_lay);
		newsPullToRefreshListView = (PullToRefreshListView) newsView.findViewById(R.id.noticecenter_news_list);
		noticeCenterNewsAdapter = new NoticeCenterAdapter(this, R.layout.activity_notice_info, newsList);
		newsPullToRefreshListView.setAdapter(noticeCenterNewsAdapter);
		this.setNewsListViewRefresh();
		errNetLayoutNews = (RelativeLayout) newsView.findViewById(R.id.errNetLayout);
		noDataLayoutNews = (RelativeLayout) newsView.findViewById(R.id.noDataLayout);
		networkLoadNews = (TextView) newsView.findViewById(R.id.networkload);
		networkTextNews = (TextView) newsView.findViewById(R.id.networktext);
		
		// Same as the notice list: it opens the article's detail page with its share data.
		newsPullToRefreshListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View v, int pos, long id) {
				@SuppressWarnings("unchecked")
				NoticeCenterInfo noticInfo = (NoticeCenterInfo) parent.getItemAtPosition(pos);
				Intent intent = new Intent(NoticeCenterActivity.this, CommunityActivity.class);
				intent.putExtra("url", getDetailUrl + "?id=" + noticInfo.getId());
				intent.putExtra("title", noticInfo.getTitle());
				intent.putExtra("activeId", noticInfo.getId());
				intent.putExtra("shareType", "2");
				ShareInfo shareinfo = new ShareInfo(noticInfo.getTitle(),noticInfo.getSummary(),noticInfo.getShare_url(),noticInfo.getSummary(),null);
				shareinfo.setAward_config(noticInfo.getAward_config());
				intent.putExtra("shareInfo", shareinfo);
				intent.putExtra("shareFlag", noticInfo.getShowShare());
				startActivity(intent);
			}
		});
		
		// Retry for the news page; it behaves like the notice retry, using index 1.
		networkLoadNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeCenterActivity.this.showListView(1);
				newsPullToRefreshListView.setLoadRefreshing();
			}
		});
		
		noDataLayoutNews.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				NoticeCenterActivity.this.showListView(1);
				newsPullToRefreshListView.setLoadRefreshing();
			}
		});
		
		// Index 1 in the pager.
		pageViewList.add(noticecenter_news_list_lay);
	}

	/**
	 * 初始化标签宽度
	 * */
	private void initSize(){
		// Both values come from the session as strings, and Integer.parseInt throws if either one
		// is missing or not numeric.
		int screenHeight = Integer.parseInt(KDBBApplication.app.getSession().get("screenHeight")); 
		int screenWidth = Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));
		
		LinearLayout.LayoutParams currentTitleLayoutParams = (LinearLayout.LayoutParams)notice_textview.getLayoutParams();
        // Each tab label is set to 46.9% of the screen width, e.g. 1080 px gives 506 px.
        currentTitleLayoutParams.width =  (int)(screenWidth * 0.469);
        notice_textview.setLayoutParams(currentTitleLayoutParams);
		
		// The news label gets the same 46.9% width as the notice label, so the two labels stay
		// equal.
		LinearLayout.LayoutParams regulaIntervalsLayoutParams = (LinearLayout.LayoutParams)news_textview.getLayoutParams();
		regulaIntervalsLayoutParams.width =  (int)(screenWidth * 0.469);
		news_textview.setLayoutParams(regulaIntervalsLayoutParams);
	}
	
	/**
	 * 初始化页面中的内容
	 * */
	private void initContents() {
		// After G_CONF.AUTO_LOAD_DELAYED, this starts the refresh on whichever list initIndex
		// selected. In start mode, that refresh fetches page 1.
		this.mHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				if(NoticeCenterActivity.this.initIndex == 0){
					noticePullToRefreshListView.setLoadRefreshing();
				}else{
					newsPullToRefreshListView.setLoadRefreshing();
				}
			}
		}, G_CONF.AUTO_LOAD_DELAYED);
	}

	/**
	 * 设置pull视图-公告
	 * */
	private void setNoticeListViewRefresh() {
		// The branch depends on noticeCurMode, not on the gesture. In end mode the page is
		// incremented and requested at once: if noticePage is 2, the URL ends
		// "?page=3&pageSize=15&type=1". In start mode, page 1 is requested after the auto-load
		// delay.
		noticePullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				if (noticeCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					noticePage++;
					sendHttpGet(getNoticeUrl + "?page=" + noticePage+ "&pageSize=" + noticePageSize+"&type="+1, getListViewNoticeListListener,new  DealListErrorListener(0));
					// 下拉刷新
				} else {
					// A fresh pull starts over, so both the page number and the has-more flag are
					// reset before the request.
					noticePage = 1;
					noticeHasMore = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendHttpGet(getNoticeUrl + "?page=" + noticePage
									+ "&pageSize=" + noticePageSize+"&type="+1, getListViewNoticeListListener,new  DealListErrorListener(0));
						}
					}, G_CONF.AUTO_LOAD_DELAYED);// delay 0.5s to get List
				}
			}
		});

		noticePullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Skipped while a refresh is running, so a second scroll to the bottom cannot
				// increment the page again before the pending response arrives. The mode is
				// switched to end first so that onRefresh takes the load-more branch.
				if (noticeHasMore && !noticePullToRefreshListView.isRefreshing()) {
					noticeCurMode = PullToRefreshBase.Mode.PULL_FROM_END;
					noticePullToRefreshListView.setCurrentMode(noticeCurMode);
					noticePullToRefreshListView.setLoadRefreshing();// load getNoticeListViewList
				}

			}
		});
	}
	
	/**
	 * 设置pull视图-消息
	 * */
	private void setNewsListViewRefresh() {
		// Mirrors the notice refresh logic with newsPage, type=2 and DealListErrorListener(1).
		newsPullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 上拉加载更多
				if (newsCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					newsPage++;
					sendHttpGet(getNoticeUrl + "?page=" + newsPage+ "&pageSize=" + newsPageSize+"&type="+2, getListViewNewsListListener,new  DealListErrorListener(1));
					// 下拉刷新
				} else {
					newsPage = 1;
					newsHasMore = true;
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendHttpGet(getNoticeUrl + "?page=" + newsPage
									+ "&pageSize=" + newsPageSize+"&type="+2, getListViewNewsListListener,new  DealListErrorListener(1));
						}
					}, G_CONF.AUTO_LOAD_DELAYED);// delay 0.5s to get List
				}
			}
		});

		newsPullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Uses the same guard as the notice list: only when more pages exist and no
				// refresh is running.
				if (newsHasMore && !newsPullToRefreshListView.isRefreshing()) {
					Log.d(LOG_TAG, "devuser tag");
					newsCurMode = PullToRefreshBase.Mode.PULL_FROM_END;
					newsPullToRefreshListView.setCurrentMode(newsCurMode);
					newsPullToRefreshListView.setLoadRefreshing();// load getNewsListViewList
				}
			}
		});
	}
	
	/**
	 * 初始化ViewPager页
	 * */
	private void initPager() {
		viewPager = (ViewPager) findViewById(R.id.viewPager);
		noticeCenterPagerAdapter = new TransListPagerAdapter(pageViewList);
		viewPager.setAdapter(noticeCenterPagerAdapter);
		// setCurrentItem is called before the listener is attached, so the first page is not
		// treated as a selection.
		viewPager.setCurrentItem(this.initIndex);
		viewPager.setOnPageChangeListener(new MyOnPageChangeListener());
	}
	
	/**
	 * ViewPager选择监听
	 * */
	public class MyOnPageChangeListener implements ViewPager.OnPageChangeListener {
		@Override
		public void onPageScrollStateChanged(int state) {
		}
		@Override
		public void onPageScrolled(int arg0, float arg1, int arg2) {
		}

		@Override
		public void onPageSelected(int arg0) {
			switch (arg0) {
			case 0:
				notice_textview.setBackgroundResource(R.drawable.activity_withdraw_corner_leftred);
				news_textview.setBackgroundResource(R.drawable.activity_withdraw_corner_rightnormal);
				notice_textview.setTextColor(getResources().getColor(R.color.white));
				news_textview.setTextColor(getResources().getColor(R.color.global_red_color));
				
				// The load is triggered only when this list has no items and its list view is
				// visible. If the error or no-data layout has hidden the list, nothing loads until
				// the user taps retry.
				if (noticeList.size() <= 0 && Tool.isVisible(noticePullToRefreshListView)) {
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							noticePullToRefreshListView.setLoadRefreshing();
						}
					}, G_CONF.AUTO_LOAD_DELAYED);
				}
				break;
			case 1:
				notice_textview.setBackgroundResource(R.drawable.activity_withdraw_corner_leftnormal);
				notice_textview.setTextColor(getResources().getColor(R.color.global_red_color));
				news_textview.setBackgroundResource(R.drawable.activity_withdraw_corner_rightred);
				news_textview.setTextColor(getResources().getColor(R.color.white));
				
				// Same rule for the news list.
				if(newsList.size() <= 0 && Tool.isVisible(newsPullToRefreshListView)){
					mHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							newsPullToRefreshListView.setLoadRefreshing();
						}
					}, G_CONF.AUTO_LOAD_DELAYED);
				}
				break;
			default:
				break;
			}
		}
	}
	
	/**
	 * 标签点击切换ViewPager页
	 * */
	private class MyOnClickListener implements View.OnClickListener {

		/**
		 * Pager page to select: 0 is notices and 1 is news.
		 */
		private int index = 0;

		public MyOnClickListener(int i) {
			index = i;
		}

		public void onClick(View v) {
			viewPager.setCurrentItem(index);
		}
	}
	
	@Override
	protected void onStart() {
		super.onStart();
		// When the inherited createFlag is false, both pull views have their refresh state reset.
		// When it is true, it is only cleared, so every later start performs the reset.
		if (!createFlag) {
			Tool.resetPullRefreshView(noticePullToRefreshListView);
			Tool.resetPullRefreshView(newsPullToRefreshListView);
		} else {
			createFlag = false;
		}
	}
	
	/**
	 * 显示联网失败View
	 * @param flag 0-获取公告，1-获取消息
	 * @param err true-服务器错误，false-联网失败
	 * */
	private void showNetView(int flag,boolean err){
		// The error layout replaces the list only when the list has no items. If items are already
		// shown, they stay on screen and only the pull view's refresh state is reset. err=true
		// shows "网络出错" and err=false shows "网络未连接".
		if(flag == 0){
			if (noticeList.size() <= 0) {
				noticePullToRefreshListView.setVisibility(View.GONE);
				noDataLayoutNotice.setVisibility(View.GONE);
				errNetLayoutNotice.setVisibility(View.VISIBLE);
				networkTextNotice.setText(err?"网络出错":"网络未连接");
			} else {
				Tool.resetPullRefreshView(noticePullToRefreshListView);
			}
		}else{
			if (newsList.size() <= 0) {
				newsPullToRefreshListView.setVisibility(View.GONE);
				noDataLayoutNews.setVisibility(View.GONE);
				errNetLayoutNews.setVisibility(View.VISIBLE);
				networkTextNews.setText(err?"网络出错":"网络未连接");
			} else {
				Tool.resetPullRefreshView(newsPullToRefreshListView);
			}
		}
	}
	
	/**
	 * 显示无数据View
	 * @param flag 0-获取公告，1-获取消息
	 * */
	private void showNoDataView(int flag){
		// Hides the list and the error layout; tapping the no-data layout runs the same reload as
		// retry.
		if(flag == 0){
			noticePullToRefreshListView.setVisibility(View.GONE);
			errNetLayoutNotice.setVisibility(View.GONE);
			noDataLayoutNotice.setVisibility(View.VISIBLE);
		}else{
			newsPullToRefreshListView.setVisibility(View.GONE);
			errNetLayoutNews.setVisibility(View.GONE);
			noDataLayoutNews.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * 显示PullToRefreshListView
	 * @param flag 0-公告，1-消息
	 * */
	private void showListView(int flag){
		// Undoes showNetView and showNoDataView before a reload is started.
		if(flag == 0){
			noticePullToRefreshListView.setVisibility(View.VISIBLE);
			errNetLayoutNotice.setVisibility(View.GONE);
			noDataLayoutNotice.setVisibility(View.GONE);
		}else{
			newsPullToRefreshListView.setVisibility(View.VISIBLE);
			errNetLayoutNews.setVisibility(View.GONE);
			noDataLayoutNews.setVisibility(View.GONE);
		}
	}
	
	/**
	 * 获取公告列表请求成功监听器
	 * */
	private Response.Listener<JSONObject> getListViewNoticeListListener = new Response.Listener<JSONObject>() {
		public void onResponse(JSONObject response) {
			try {
				// Only code 0 changes the list. Code -2 shows the login dialog, and any other code
				// shows the server's "message" in a dialog.
				if (response.getInt("code") == 0) {
					JSONArray noticelist = response.getJSONArray("articles");
					// Page 1 replaces the list and later pages append to it. For example, 15 items
					// on page 1 and then 7 on page 2 give 22 rows, and noticeHasMore becomes
					// false.
					if (noticePage == 1) {
						noticeList.clear();
					}
					for (int i = 0; i < noticelist.length(); i++) {
						JSONObject dataRoot = noticelist.getJSONObject(i);
						// getString and getInt throw when id, title, content, summary, created_at,
						// showShare or share_url is missing, which jumps to the catch block. "top"
						// defaults to "0", and top_img and award_config become empty strings when
						// absent.
						noticeList.add(new NoticeCenterInfo(dataRoot.getString("id"),
								dataRoot.getString("title"), dataRoot.getString("content"),
								dataRoot.getString("summary"),dataRoot.getString("created_at"),
								dataRoot.getInt("showShare"), dataRoot.getString("share_url"),
								dataRoot.has("top")?dataRoot.getString("top"):"0",dataRoot.optString("top_img"),dataRoot.optString("award_config")));
					}
					// Clears the session flag that init() reads when choosing the starting page.
					KDBBApplication.app.setSessionVal("isNewsCenterRedDot",
							"false");
					if(!noticeList.isEmpty()){
						// Stores the created_at of the first row in the session.
						KDBBApplication.app.setSessionVal("lastNewsTime",noticeList.get(0).getCreated_at());
					}
					// The list can only be empty here after a page 1 response with no articles,
					// because later pages only append.
					if (noticeList.size() <= 0) {
						showNoDataView(0);
					}
					if (noticelist.length() < noticePageSize) {
						noticeHasMore = false;
					}
					noticeCenterNoticeAdapter.notifyDataSetChanged();
					
				// 登录已经过期，需要让用户重新登录
				} else if (response.getInt("code") == -2) {
					// The inherited dialog field holds the shown dialog; the list is left as it
					// was.
					dialog = KdbbDialog.showLoginDialog(NoticeCenterActivity.this);
				} else {
					// 加载更多失败，下次仍请求这一页
					if (noticeCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
						noticePage--;
					}
					if (noticeList.size() <= 0) {
						showNetView(0, true);
					}
					dialog = KdbbDialog.showInformDialog(NoticeCenterActivity.this,
							response.getString("message"));
				}

			} catch (Exception e) {
				// 解析中断时列表可能已清空或只加入了一部分
				noticeCenterNoticeAdapter.notifyDataSetChanged();
				if (noticeList.size() <= 0) {
					showNetView(0, true);
				} else {
					KdbbDialog.showBottomToast("");
				}
			}
			// Runs after every parsed response, including failures. It stops the spinner and
			// returns to start mode, so the next pull reloads page 1 instead of paging.
			if (noticePullToRefreshListView != null) {
				noticePullToRefreshListView.onRefreshComplete();
				if (noticeCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					noticeCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
					noticePullToRefreshListView.setCurrentMode(noticeCurMode);
				}
			}
		}
	};

	/**
	 * 列表请求失败监听器
	 * */
	private class DealListErrorListener implements Response.ErrorListener{

		/**
		 * Selects which list's views, page number and mode this listener updates.
		 */
		private int flag;// 0-getNoticeListViewList,1-getNewsListViewList
		
		public DealListErrorListener(int flag) {
			this.flag = flag;
		}
		
		@Override
		public void onErrorResponse(VolleyError volleyError) {
			// Only NoConnectionError counts as "not connected"; every other VolleyError shows the
			// server-error text.
			if(NoConnectionError.class.isInstance(volleyError)){
				// 网络未连接
				showNetView(flag, false);
			}else{
				// 服务器错误
				showNetView(flag, true);
			}
			// The spinner and the mode are reset here because the success listener's cleanup does
			// not run on a transport error; a failed load-more page is asked for again next time.
			if(this.flag == 0){
				if (noticeCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					noticePage--;
					noticeCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
				}
				Tool.resetPullRefreshView(noticePullToRefreshListView);
			}else{
				if (newsCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					newsPage--;
					newsCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
				}
				Tool.resetPullRefreshView(newsPullToRefreshListView);
			}
		}
	}
	
	/**
	 * 获取消息列表请求成功监听器
	 * */
	private Response.Listener<JSONObject> getListViewNewsListListener = new Response.Listener<JSONObject>() {
		// Mirrors the notice listener for the news list. It clears "isNoticeCenterRedDot" and
		// stores the first row's created_at in the session.
		public void onResponse(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					JSONArray newslist = response.getJSONArray("articles");
					// Page 1 replaces the news rows and later pages append to them.
					if (newsPage == 1) {
						newsList.clear();
					}
					for (int i = 0; i < newslist.length(); i++) {
						JSONObject dataRoot = newslist.getJSONObject(i);
						newsList.add(new NoticeCenterInfo(dataRoot.getString("id"),
								dataRoot.getString("title"), dataRoot.getString("content"),
								dataRoot.getString("summary"),dataRoot.getString("created_at"),
								dataRoot.getInt("showShare"), dataRoot.getString("share_url"),
								dataRoot.has("top")?dataRoot.getString("top"):"0",dataRoot.optString("top_img"),dataRoot.optString("award_config")));
					}
					KDBBApplication.app.setSessionVal("isNoticeCenterRedDot",
							"false");
					if(!newsList.isEmpty()){
						KDBBApplication.app.setSessionVal("lastNoticeTime",newsList.get(0).getCreated_at());
					}
					if (newsList.size() <= 0) {
						showNoDataView(1);
					}
					// A page shorter than newsPageSize stops further last-item loads until the
					// next pull from the start.
					if (newslist.length() < newsPageSize) {
						newsHasMore = false;
					}
					noticeCenterNewsAdapter.notifyDataSetChanged();
					
				// 登录已经过期，需要让用户重新登录
				} else if (response.getInt("code") == -2) {
					dialog = KdbbDialog.showLoginDialog(NoticeCenterActivity.this);
				} else {
					// A failed load-more rolls back newsPage, so the same page is requested next
					// time.
					if (newsCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
						newsPage--;
					}
					if (newsList.size() <= 0) {
						showNetView(1, true);
					}
					dialog = KdbbDialog.showInformDialog(NoticeCenterActivity.this,
							response.getString("message"));
				}

			} catch (Exception e) {
				// If parsing stopped partway, the rows added so far are shown; an empty list falls
				// back to the error layout.
				noticeCenterNewsAdapter.notifyDataSetChanged();
				if (newsList.size() <= 0) {
					showNetView(1, true);
				} else {
					KdbbDialog.showBottomToast("");
				}
			}

			// Stops the spinner and restores start mode, so the next refresh reloads page 1.
			if (newsPullToRefreshListView != null) {
				newsPullToRefreshListView.onRefreshComplete();
				if(newsCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
					newsCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
					newsPullToRefreshListView.setCurrentMode(newsCurMode);
				}
			}
		}
	};
	
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// A back key press finishes the activity, and the event is still passed to the superclass,
		// whose result is returned.
		if(keyCode==KeyEvent.KEYCODE_BACK){
			finish();
		}
		return super.onKeyDown(keyCode, event);
	}
}
