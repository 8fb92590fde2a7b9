/*
 * Builds and runs the app's home screen: a banner carousel, a notice bar, a product list, a row of
 * horizontally scrolling image links and a list of community questions. On first creation, content
 * cached in KdbbDB is loaded into four shared lists and drawn at once, then the home-info request
 * is sent. A successful response refills the same lists, posts HOMEUPDATE so mHandler redraws, and
 * writes the lists back to the cache for the next launch. The nested ImageHandler advances the
 * carousel every 3000 ms, and the pager's scroll callbacks pause and restart it.
 */
package com.kd.koudaibaobiao.modules.home;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.HorizontalScrollView;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseFragment;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshBase;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshScrollView;
import com.kd.koudaibaobiao.component.share.bean.ShareInfo;
import com.kd.koudaibaobiao.controls.ViewPagerIndicator;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.home.adapter.HomeBannerImageAdapter;
import com.kd.koudaibaobiao.modules.home.adapter.HomeThreeItemAdapter;
import com.kd.koudaibaobiao.modules.home.adapter.NewHomeCommunityAdapter;
import com.kd.koudaibaobiao.modules.home.bean.HomeProductBean;
import com.kd.koudaibaobiao.modules.home.bean.IndexBannerInfo;
import com.kd.koudaibaobiao.modules.home.bean.MyInsuranceIndexRequestBean;
import com.kd.koudaibaobiao.modules.home.bean.NewHomeComminutyInfo;
import com.kd.koudaibaobiao.modules.home.bean.NewHomeHorImage;
import com.kd.koudaibaobiao.net.http.BaseHttpErrorListener;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.KdbbDB;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.kd.koudaibaobiao.util.global.G_BROADCAST;
import com.kd.koudaibaobiao.util.global.G_CONF;
import com.galvovo.framework.http.HttpError;
import com.galvovo.framework.http.interfaces.HttpResultInterface;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;
import com.galvovo.framework.http.volley.toolbox.NetworkImageView;
import com.galvovo.utils.ViewUtil;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * The four data lists below are shared by the cache loader, the adapters, intLayparms and the
 * network listener, so they must all be touched on the thread that owns the views.
 */
public class NewHomeFragmet extends BaseFragment implements Response.ErrorListener,
		BaseHttpErrorListener.HttpErrorInterface {

	private View iv_noticedelate;
	private RelativeLayout rl_community;// 社区
	private RelativeLayout rl_product, viewPager_lay;

	private RelativeLayout rl_notice;
	private TextView tv_notice;
	private RelativeLayout rl_starProduct;
	private TextView tv_starProduct;
	private TextView tv_communitytitle;
	/**
	 * When this list is non-empty, intLayparms stacks its groups in list order, the first one
	 * below the notice bar.
	 */
	private List<ViewGroup> relativeLayoutList;
	private ListView lv_home;
	private HomeThreeItemAdapter threeItemadapter;
	private LinearLayout rl_horizImage;
	private RelativeLayout rl_horimage;
	/**
	 * This same instance is handed to HomeThreeItemAdapter, so the listener clears and refills it
	 * in place and a notifyDataSetChanged is enough to redraw.
	 */
	private List<HomeProductBean> homeProductlist = new ArrayList<HomeProductBean>();// 精品
	private RelativeLayout rl_communityTitle;
	private ListView community_list;
	private PullToRefreshScrollView home_scrollview;
	private View hParent;
	private NewHomeCommunityAdapter communityAdapter;
	private FragmentActivity mActivity;
	private String getNewHomeInfoUrl;//获取首页信息
	private String communityUrl;
	private String fxbzjUrl;
	private String pageKoudaiBbsUrl;
	private ViewPagerIndicator vpIndicator;
	/**
	 * Cleared and refilled in place by the listener. intLayparms rebuilds one image view per entry
	 * from it.
	 */
	private List<NewHomeHorImage> newHomeHorImageList = new ArrayList<NewHomeHorImage>();// 用来接收hor 需要添加的元素
	/**
	 * Shared in place with NewHomeCommunityAdapter, and also sets the height of the community
	 * block (64 dp plus 49.5 dp per entry).
	 */
	private List<NewHomeComminutyInfo> homeComminutyInfoList = new ArrayList<NewHomeComminutyInfo>();// 用来接收list 需要添加的元素
	private TextView hor_title;
	private HorizontalScrollView horizonImage;
	private TextView networkload;
	private ViewPager viewPager;
	/**
	 * Unlike the other lists, a successful response swaps this field for a new list, so the
	 * HOMEUPDATE case passes the new list to the banner adapter through updateItem.
	 */
	private List<IndexBannerInfo> indexBannerInfos = new ArrayList<IndexBannerInfo>();//接收轮播图数据
	private HomeBannerImageAdapter homeBannerImageAdapter;
	/**
	 * Built when the fragment is constructed. It holds the fragment only weakly, so delayed
	 * carousel messages still queued do not keep a dead fragment reachable.
	 */
	private ImageHandler playHandler = new ImageHandler(new WeakReference<NewHomeFragmet>(this));
	private RelativeLayout network_disabled_layout;
	/**
	 * Both colors are read in parseUrl, and findview paints several views with colorWhite, so
	 * parseUrl has to run first.
	 */
	private int colorWhite;
	private int colorLightGray;

	public static NewHomeFragmet newInstance(int index) {
		NewHomeFragmet fragment = new NewHomeFragmet();
		Bundle args = new Bundle();
		args.putInt("index", index);
		fragment.setArguments(args);
		return fragment;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		// The inflated view is kept across calls, so on a second call it is detached from its old
		// parent, if it still has one, and reused, and none of the setup below runs again.
		if(rootView != null) {
			View oldParent = (View)rootView.getParent();
			if(oldParent != null && oldParent != container) {
				((ViewGroup)oldParent).removeView(rootView);
			}
		}
		else {
			// The order matters: parseUrl sets the colors findview uses, findview must find the
			// views before any click or adapter setup, and initHomeInfo fills the lists from cache
			// before initViewPager and intLayparms draw them.
			rootView = inflater.inflate(R.layout.fragment_home_new, container,false);
			mActivity = getActivity();
			hParent = rootView;
			parseUrl();
			findview();
			inintClick();
			// Records in the session when this fragment last loaded the home content, as
			// milliseconds in string form.
			KDBBApplication.app.setSessionVal("HomeProductRefreshTime", System.currentTimeMillis()+"");
			initHomeInfo();
			initViewPager();
			initListView();
			intLayparms();
			// The network request goes out last, so the cached content is already on screen while
			// it is pending.
			getHomeInfo();
		}

		((MainActivity) getActivity()).changeStatusBar(MainActivity.BarType.None);
		return rootView;
	}

	/**
	 * Resolves the request and page URLs from the global config, but only once that config has
	 * finished loading.
	 */
	private void parseUrl() {
		if (KDBBApplication.app.isGlobalConfCompleted()) {
			getNewHomeInfoUrl = KDBBApplication.app
					.getActionUrl(G_URL.GCK_API_GET_NEW_HOME_INFO);
			communityUrl = KDBBApplication.app
					.getActionUrl(G_URL.GCK_API_GET_PAGE_KOUDAI_BBS);
			fxbzjUrl = KDBBApplication.app
					.getActionUrl(G_URL.GCK_API_GET_PAGE_FXBZJ);
			pageKoudaiBbsUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_PAGE_FXBZJ);
		}
		// Any URL still blank, because the config was not ready or gave an empty value, falls back
		// to a fixed default.
		if (Tool.isBlank(getNewHomeInfoUrl)) {
			getNewHomeInfoUrl = "http://api.example/app/insurance-index";
		}
		if (Tool.isBlank(fxbzjUrl)) {
			fxbzjUrl = "http://api.example/page/fxbzj";
		}
		if (Tool.isBlank(communityUrl)) {
			communityUrl = "http://api.example/page/koudai-bbs";
		}
		if (Tool.isBlank(pageKoudaiBbsUrl)) {
			pageKoudaiBbsUrl = "http://api.example/page/koudai-bbs";
		}
		colorWhite=mActivity.getResources().getColor(R.color.global_white_color);
		colorLightGray=mActivity.getResources().getColor(R.color.global_back_black_color);
	}

	private void findview() {
		// The session must already hold the screen size as decimal strings. Integer.parseInt
		// throws if a value is missing or not numeric.
		screenHeight = Integer.parseInt(KDBBApplication.app.getSession().get("screenHeight"));
		screenWidth = Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));
		home_scrollview = (PullToRefreshScrollView) hParent.findViewById(R.id.home_scrollview);
		viewPager= (ViewPager) hParent.findViewById(R.id.viewPager);
		viewPager_lay= (RelativeLayout) hParent.findViewById(R.id.viewPager_lay);
		vpIndicator= (ViewPagerIndicator) hParent.findViewById(R.id.vpIndicator);
		rl_notice = (RelativeLayout) hParent.findViewById(R.id.rl_notice);
		tv_notice = (TextView) hParent.findViewById(R.id.tv_notice);
		iv_noticedelate = hParent.findViewById(R.id.iv_noticedelate);
		rl_product = (RelativeLayout) hParent.findViewById(R.id.rl_product);
		rl_starProduct = (RelativeLayout) hParent.findViewById(R.id.rl_starProduct);
		tv_starProduct = (TextView) hParent.findViewById(R.id.tv_starProduct);
		lv_home = (ListView) hParent.findViewById(R.id.home_list);
		hor_title = (TextView) hParent.findViewById(R.id.hor_title);
		hor_title.setBackgroundColor(colorWhite);
		horizonImage = (HorizontalScrollView) hParent.findViewById(R.id.horizonImage);
		rl_horizImage = (LinearLayout) hParent.findViewById(R.id.rl_horizImage);
				horizonImage.setBackgroundColor(colorWhite);
		rl_horimage = (RelativeLayout) hParent.findViewById(R.id.rl_horimage);
		rl_community = (RelativeLayout) hParent.findViewById(R.id.rl_community);
		rl_communityTitle = (RelativeLayout) hParent.findViewById(R.id.rl_communityTitle);
		tv_communitytitle = (TextView) hParent.findViewById(R.id.tv_communitytitle);
		rl_communityTitle.setBackgroundColor(colorWhite);
		community_list = (ListView) hParent.findViewById(R.id.community_list);
		community_list.setBackgroundColor(colorWhite);
		network_disabled_layout = (RelativeLayout) hParent.findViewById(R.id.network_disabled_layout);

		// The notice bar is changed only when a notice text exists. It is hidden if the user
		// closed it before ("closehomenotic" is "1"), and shown with that text otherwise. With no
		// text, it keeps its layout visibility.
		if (!Tool.isBlank(KDBBApplication.app.getSessionVal("hometextnotic"))) {
			if ("1".equals(KDBBApplication.app
					.getSessionVal("closehomenotic"))) {
				rl_notice.setVisibility(View.GONE);

			} else {
				rl_notice.setVisibility(View.VISIBLE);
				tv_notice.setText(KDBBApplication.app
						.getSessionVal("hometextnotic"));

			}
		}
	}


	 /**
	  * Wires the fixed click and refresh handlers. It runs once per inflated view.
	  */
	 private void inintClick() {
	 iv_noticedelate.setOnClickListener(new View.OnClickListener() {
	 @Override
	 public void onClick(View v) {
	 rl_notice.setVisibility(View.GONE);
	 // The closed state goes into the session, so findview keeps the notice hidden the next time
	 // the view is built.
	 KDBBApplication.app.setSessionVal("closehomenotic", "1");
	 }
	 });
	 // The touch area is widened 30 dp on each side only after 2000 ms, presumably once layout has
	 // given the small close icon its bounds.
	 iv_noticedelate.postDelayed(new Runnable() {
	 public void run() {
	 int buf = Tool.dip2px(mActivity, 30);
	 ViewUtil.expandViewTouchDelegate(iv_noticedelate, buf, buf, buf, buf);
	 }
	 }, 2000);
//下拉刷新
	 home_scrollview.setOnRefreshListener(new PullToRefreshBase
	 .OnRefreshListener<ScrollView>() {
	 @Override
	 public void onRefresh(
	 PullToRefreshBase<ScrollView> refreshView) {
		 // A pull-to-refresh only re-sends the home request after G_CONF.AUTO_LOAD_DELAYED. The
		 // listener's onSuccess or onFailed ends the refresh state.
		 mHandler.postDelayed(new Runnable() {
			 @Override
			 public void run() {
				 getHomeInfo();
			 }
		 }, G_CONF.AUTO_LOAD_DELAYED);
	 }
	 });
//点击社区跳转
	 rl_communityTitle.setOnClickListener(new View.OnClickListener() {

	 @Override
	 public void onClick(View v) {
	 Intent intent = new Intent();
	 intent.setClass(mActivity, CommunityActivity.class);
	 // The community header always opens the fixed community URL resolved in parseUrl.
	 intent.putExtra("url", communityUrl);
	 intent.putExtra("title", "口袋保镖");
	 startActivity(intent);
	 }
	 });

	// The retry text inside the network-error layout re-sends the same home request.
	networkload = (TextView) hParent.findViewById(R.id.networkload);
	networkload.setOnClickListener(new View.OnClickListener() {

		@Override
		public void onClick(View arg0) {
			getHomeInfo();	
		}
	});

}

	/**
	 * Fills the four shared lists from the KdbbDB cache. A null or empty result leaves a list
	 * empty, and intLayparms then hides that section.
	 */
	private void initHomeInfo() {
		List<HomeProductBean> dbInfoList = KdbbDB
				.findAllByClass(HomeProductBean.class);
		if (dbInfoList != null && dbInfoList.size() > 0) {
			homeProductlist.addAll(dbInfoList);
		}

		List<IndexBannerInfo> dbIndexBannerInfos= KdbbDB.findAllByClass(IndexBannerInfo.class);
		if (dbIndexBannerInfos != null && dbIndexBannerInfos.size() > 0) {
			indexBannerInfos.addAll(dbIndexBannerInfos);
		}

		List<NewHomeHorImage> dbHomeHorImages = KdbbDB
				.findAllByClass(NewHomeHorImage.class);
		if (dbHomeHorImages != null && dbHomeHorImages.size() > 0) {
			newHomeHorImageList.addAll(dbHomeHorImages);
		}
		List<NewHomeComminutyInfo> dbHomeComminutyInfos = KdbbDB
				.findAllByClass(NewHomeComminutyInfo.class);
		if (dbHomeComminutyInfos != null && dbHomeComminutyInfos.size() > 0) {
			homeComminutyInfoList.addAll(dbHomeComminutyInfos);
		}
	}
	/**
	 * 设置图片轮播 viewpager
	 */
	private void initViewPager() {
		// With nothing cached, two placeholder banners are added so the carousel has pages to show
		// until the first response arrives.
		if (indexBannerInfos == null || indexBannerInfos.size() == 0) {
			indexBannerInfos.add(new IndexBannerInfo("app"," ","http://api.example"," ","0"," ","0","0","0"));
			indexBannerInfos.add(new IndexBannerInfo("app"," ","http://api.example"," ","0"," ","0","0","0"));
		}
		layoutParams = new RelativeLayout.LayoutParams(
				RelativeLayout.LayoutParams.WRAP_CONTENT,
				RelativeLayout.LayoutParams.WRAP_CONTENT);
		layoutParams.width = Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));
		// The banner area keeps a 750:323 aspect ratio at full screen width. For example, a width
		// of 1080 gives 1080 * 323 / 750 = 465 px, rounded down by integer division.
		layoutParams.height = layoutParams.width * 323 / 750;
		viewPager_lay.setLayoutParams(layoutParams);
		homeBannerImageAdapter = new HomeBannerImageAdapter(mActivity,indexBannerInfos);
		viewPager.setAdapter(homeBannerImageAdapter);
		// The indicator gets the banner count as it stands now. The HOMEUPDATE case sets it again
		// once real banners arrive.
		vpIndicator.setViewPager(viewPager, indexBannerInfos.size());
		vpIndicator.setOnPageScroll(new ViewPager.OnPageChangeListener() {
			@Override
			public void onPageScrollStateChanged(int state) {
				switch (state) {
					// Autoplay restarts 3000 ms after a swipe settles and is paused when a drag begins.
					case ViewPager.SCROLL_STATE_IDLE:
						playHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);
						break;
					case ViewPager.SCROLL_STATE_DRAGGING:
						playHandler.sendEmptyMessage(ImageHandler.MSG_KEEP_SILENT);
						break;
					default:
						break;
				}
			}

			@Override
			public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
			}

			@Override
			public void onPageSelected(int position) {
				// Tells ImageHandler which page is now current. Like any message it handles, this
				// also cancels the advance that was queued.
				playHandler.sendMessage(Message.obtain(playHandler, ImageHandler.MSG_PAGE_CHANGED, position, 0));
			}
		});
		viewPager.setCurrentItem(0);
		// Starts autoplay: the first advance comes 3000 ms after setup.
		playHandler.sendEmptyMessageDelayed(ImageHandler.MSG_UPDATE_IMAGE, ImageHandler.MSG_DELAY);

	}

	/**
	 * Message code meaning a successful response has refilled the lists and the screen should
	 * redraw.
	 */
	private final int HOMEUPDATE=1;
	//数据加载完毕显示数据
	private Handler mHandler = new Handler() {
		// Redraws after a successful response: the carousel gets the new banner list and count,
		// then intLayparms sizes and refills the other sections.
		public void handleMessage(android.os.Message msg) {
			switch (msg.what) {
				case HOMEUPDATE:
					if (indexBannerInfos != null && indexBannerInfos.size() != 0) {
						HomeBannerImageAdapter adapter = (HomeBannerImageAdapter) viewPager.getAdapter();
						vpIndicator.setViewPager(viewPager, indexBannerInfos.size());
						// homeBannerImageAdapter is the same object as the pager's adapter, so the
						// notify that follows refreshes the adapter just updated.
						adapter.updateItem(indexBannerInfos, viewPager);
						homeBannerImageAdapter.notifyDataSetChanged();
					}
					intLayparms();
					break;
			}
			super.handleMessage(msg);
		}
	};
	private RelativeLayout.LayoutParams layoutParams;
	private int screenHeight;
	private int screenWidth;

	/**
	 * Sends a GET to the home-info URL with an empty request bean. getHomeInfoListener handles the
	 * result.
	 */
	private void getHomeInfo() {
		MyInsuranceIndexRequestBean requestBean = new MyInsuranceIndexRequestBean();
		getHttp().onGetRequest(getNewHomeInfoUrl, requestBean, getHomeInfoListener);
	}

	/**
	 * 布局动态加载高度
	 */
	private void intLayparms() {
//设置动态列表
		if (homeProductlist.size() > 0) {
			RelativeLayout.LayoutParams layParmarList = (RelativeLayout.LayoutParams) lv_home.getLayoutParams();
			// Each product row is given 14 % of the screen height. For example, 3 products on a
			// 1920 px screen give (int)(1920 * 0.42) = 806 px.
			layParmarList.height = (int) (screenHeight * (homeProductlist.size() * 0.14));
			lv_home.setLayoutParams(layParmarList);
		}
		//设置动态横滚条目
		if (newHomeHorImageList.size() > 0) {
			// The image row is cleared before it is rebuilt, so repeated calls from HOMEUPDATE do
			// not stack duplicate images.
			rl_horizImage.removeAllViews();
			for (int i = 0; i < newHomeHorImageList.size(); i++) {
				LinearLayout.LayoutParams netImageParams = new LinearLayout.LayoutParams(
						LinearLayout.LayoutParams.WRAP_CONTENT,
						LinearLayout.LayoutParams.WRAP_CONTENT
				);

				// Both size values come from the screen height. On a 1920 px screen each image is
				// 384 px high and (int)(1920 * 0.41) = 787 px wide.
				netImageParams.height = (int) (screenHeight * 0.2);
				netImageParams.width = (int) (screenHeight * 0.41);
				netImageParams.rightMargin = Tool.dip2px(mActivity, 15);
				// Every image has a 15 dp right margin, and only the first also has a 15 dp left
				// margin, so the row has equal spacing at both ends.
				if (i == 0) {
					netImageParams.leftMargin = Tool.dip2px(mActivity, 15);
				}else {
					netImageParams.leftMargin =0;
				}
				NetworkImageView networkImageView= new NetworkImageView(mActivity);
				networkImageView.setScaleType(ImageView.ScaleType.FIT_XY);
				networkImageView.setLayoutParams(netImageParams);
				networkImageView.setDefaultImageResId(R.drawable.smallbanner_default);
				networkImageView.setErrorImageResId(R.drawable.smallbanner_default);
				networkImageView
							.setImageUrl(
									Tool.verifiedNetWorkImageUrl(newHomeHorImageList.get(i).getImgurl()),
									RequestManager.getImageLoader());
				// The entry is copied into a final local so the click handler below keeps the
				// entry for this image, not the loop's last one.
				final NewHomeHorImage homeHorImage = newHomeHorImageList.get(i);
				networkImageView.setOnClickListener(new View.OnClickListener() {
					@Override
					public void onClick(View v) {
						// Type "1" opens the item's URL in CommunityActivity and passes a
						// ShareInfo built from its title, URL and description.
						if ("1".equals(homeHorImage.getType())) {
							Intent intent = new Intent(mActivity, CommunityActivity.class);
							intent.putExtra("title", homeHorImage.getTitle());
							intent.putExtra("url", homeHorImage.getUrl());
							// The share flag is sent only when the item has one, parsed as an
							// integer.
							if (!Tool.isBlank(homeHorImage.getShare())) {
								intent.putExtra("shareFlag", Integer.parseInt(homeHorImage.getShare()));
							}
							ShareInfo info = new ShareInfo();
							info.setTitle(homeHorImage.getTitle());
							info.setUrl(homeHorImage.getUrl());
							info.setDesc(homeHorImage.getDesc());
							intent.putExtra("shareInfo", info);
							startActivity(intent);
						} else if ("2".equals(homeHorImage.getType())) {
							try {
							    // Type "2" switches tabs through globals. A type_tab that does not
							    // parse as a number becomes -1. The MAIN_SHOW_LIST broadcast lets
							    // the receiver act on these values.
							    G.firstTabIndex = Integer.parseInt(homeHorImage.getType_tab());
							} catch (Exception e) {
								G.firstTabIndex = -1;
							}
							G.secondTabChannelId = homeHorImage.getType_channel();
							mActivity.sendBroadcast(new Intent(G_BROADCAST.MAIN_SHOW_LIST));
						}
					}
				});
				rl_horizImage.addView(networkImageView);
			}
		}
		//动态调整控件位置
		if(relativeLayoutList !=null &&relativeLayoutList.size()> 0) {
			for (int i = 0; i < relativeLayoutList.size(); i++) {
				if (i == 0) {
					RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) relativeLayoutList.get(i).getLayoutParams();
					listLayoutParams.addRule(RelativeLayout.BELOW, rl_notice.getId());
					relativeLayoutList.get(i).setLayoutParams(listLayoutParams);
				}
				if (i > 0) {
					RelativeLayout.LayoutParams listLayoutParams = (RelativeLayout.LayoutParams) relativeLayoutList.get(i).getLayoutParams();
					listLayoutParams.addRule(RelativeLayout.BELOW, relativeLayoutList.get(i - 1).getId());
					relativeLayoutList.get(i).setLayoutParams(listLayoutParams);
				}

			}
		}
		// Each adapter is created on the first call and only notified after that, since it already
		// holds the shared list. It is then set on its list view again each time.
		if (threeItemadapter != null) {
			threeItemadapter.notifyDataSetChanged();
		} else {
			threeItemadapter = new HomeThreeItemAdapter(getActivity(), homeProductlist);

		}
		lv_home.setAdapter(threeItemadapter);
		if (communityAdapter != null) {
			communityAdapter.notifyDataSetChanged();
		} else {
			communityAdapter = new NewHomeCommunityAdapter(homeComminutyInfoList, mActivity);

		}
		community_list.setAdapter(communityAdapter);
		// A section is hidden when its list is empty. This is the case when neither the cache nor
		// the response gave it any entries.
		if (homeProductlist.size() == 0) {
			rl_product.setVisibility(View.GONE);
		} else {
			rl_product.setVisibility(View.VISIBLE);
		}
		if (newHomeHorImageList.size() == 0) {
			rl_horimage.setVisibility(View.GONE);
		} else {
			rl_horimage.setVisibility(View.VISIBLE);
		}
		if (homeComminutyInfoList.size() == 0) {
			rl_community.setVisibility(View.GONE);
		} else {
			RelativeLayout.LayoutParams communityParams = (RelativeLayout.LayoutParams) rl_community.getLayoutParams();
			// The community block's height is set by hand: 64 dp plus 49.5 dp per question. For
			// example, 3 questions give 212.5 dp, which dip2px converts to pixels.
			communityParams.height = Tool.dip2px(mActivity,64 + 49.5f * homeComminutyInfoList.size());
			rl_community.setLayoutParams(communityParams);
			rl_community.setVisibility(View.VISIBLE);
		}

	}


	private void initListView() {
		lv_home.setSelector(new ColorDrawable(Color.TRANSPARENT));// 设置点击listview 背景色透明
		community_list.setSelector(new ColorDrawable(Color.TRANSPARENT));
		// The click position is used as an index into homeProductlist, which is the list backing
		// this adapter.
		lv_home.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				final HomeProductBean homeProductInfo = homeProductlist.get(position);
				if("1".equals(homeProductInfo.getType())){	//跳转到H5
					// For products of type "1" only, type_param is opened as the page URL in
					// CommunityActivity. Other types do nothing on click.
					Intent intent = new Intent(mActivity, CommunityActivity.class);
					intent.putExtra("title", homeProductInfo.getProject_name());
					intent.putExtra("url", homeProductInfo.getType_param());
					startActivity(intent);
				}
			}
		});
		// Opens the clicked question's URL, with the question text as the page title.
		community_list.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view,
									int position, long id) {
				Intent intent = new Intent(mActivity,
						CommunityActivity.class);
				intent.putExtra("title",
						homeComminutyInfoList.get(position)
								.getQuestion_content());
				intent.putExtra("url",
						homeComminutyInfoList.get(position)
								.getQuestion_url());
				startActivity(intent);

			}
		});
		//点击明星产品跳转
		rl_starProduct.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The star-product header does not open a page itself. It broadcasts
				// BROADCAST_JUMP with code "200", and a receiver for that action handles the jump.
				Intent jumpintent = new Intent();
				jumpintent.setAction(G_BROADCAST.BROADCAST_JUMP);
				jumpintent.putExtra("code", "200");
				mActivity.sendBroadcast(jumpintent);
			}
		});

	}
	/**
	 * Handles the home-info response: it parses the JSON into the shared lists, triggers a redraw,
	 * and writes the new data back to the cache.
	 */
	private HttpResultInterface getHomeInfoListener = new HttpResultInterface() {

		@Override
		public void onSuccess(String result) {
			Log.i("", "======" + result);
			// Closes the loading dialog if one is showing.
			if (dialog != null) {
				dialog.cancel();
			}
			try {
				JSONObject responseresult = new JSONObject(result);
				JSONObject JsonData = responseresult.getJSONObject("data");
				JSONArray homebannerDataList = JsonData.getJSONArray("banner");
				// The banners go into a new list, and the adapter keeps the old one until the
				// HOMEUPDATE case hands this one over.
				indexBannerInfos  = new ArrayList<IndexBannerInfo>();
				for(int i = 0 ;i<homebannerDataList.length();i++){
					JSONObject bannerinfo =homebannerDataList.getJSONObject(i);
					// Fields are read with optString, so a missing key becomes an empty string. A
					// missing "data", "banner" or "module" key, though, throws JSONException.
					IndexBannerInfo indexbanner = new IndexBannerInfo(
							bannerinfo.optString("a_id"),bannerinfo.optString("imgurl"),bannerinfo.optString("url"),
							bannerinfo.optString("title"),bannerinfo.optString("share"),bannerinfo.optString("desc"),
							bannerinfo.optString("tab"),bannerinfo.optString("a_id"),
							bannerinfo.optString("sort"));
					indexBannerInfos.add(indexbanner);
				}


				// Each module object carries a "type" that chooses which section it refills, a
				// "title" for that section's header, and a "value" array of entries.
				JSONArray homeDataList = JsonData.getJSONArray("module");
				for (int i = 0; i < homeDataList.length(); i++) {
					JSONObject homedatainfo = homeDataList.getJSONObject(i);
					if ("product".equals(homedatainfo.opt("type"))) {
						JSONArray jsonArray = homedatainfo.getJSONArray("value");
						tv_starProduct.setText(homedatainfo.optString("title"));
						// The product list is cleared only when a product module is present, so a
						// response without one leaves the cached products in place.
						homeProductlist.clear();
						for (int j = 0; j < jsonArray.length(); j++) {
							JSONObject jsonObject = jsonArray.getJSONObject(j);
							HomeProductBean product = new HomeProductBean(
									jsonObject.optString("apr"),
									jsonObject.optString("id"),
									jsonObject.optString("project_name"),
									jsonObject.optString("type"),
									jsonObject.optString("type_param"),
									jsonObject.optString("words_1"),
									jsonObject.optString("words_2")
							);
							homeProductlist.add(product);
						}


					}
					if ("ads".endsWith(homedatainfo.optString("type"))) {
						// Like the product case, the image list is replaced only when this module
						// type shows up in the response.
						newHomeHorImageList.clear();
						hor_title.setText(homedatainfo.optString("title"));
						JSONArray hIconArray = homedatainfo.getJSONArray("value");
						for (int j = 0; j < hIconArray.length(); j++) {
							JSONObject hIconObject = hIconArray.getJSONObject(j);
							NewHomeHorImage homeHorImage = new NewHomeHorImage(
									hIconObject.optString("a_id"),
									hIconObject.optString("desc"),
									hIconObject.optString("id"),
									hIconObject.optString("imgurl"),
									hIconObject.optString("share"),
									hIconObject.optString("sort"),
									hIconObject.optString("tab"),
									hIconObject.optString("title"),
									hIconObject.optString("type"),
									hIconObject.optString("type_channel"),
									hIconObject.optString("type_tab"),
									hIconObject.optString("url"));
							newHomeHorImageList.add(homeHorImage);
						}



					}
					if ("bbs".endsWith(homedatainfo.optString("type"))) {
						JSONArray BBSArray = homedatainfo.getJSONArray("value");
						tv_communitytitle.setText(homedatainfo.optString("title"));
						// Community questions are replaced only when a matching module is present.
						homeComminutyInfoList.clear();
						for (int j = 0; j < BBSArray.length(); j++) {
							JSONObject bbsJsObject = BBSArray.getJSONObject(j);
							NewHomeComminutyInfo homeComminutyInfo = new NewHomeComminutyInfo();
							homeComminutyInfo.setQuestion_content(bbsJsObject.optString("question_content"));
							homeComminutyInfo.setQuestion_url(bbsJsObject.optString("question_url"));
							homeComminutyInfo.setView_count(bbsJsObject.optString("view_count"));
							homeComminutyInfo.setAnswer_count(bbsJsObject.optString("answer_count"));
						homeComminutyInfoList.add(homeComminutyInfo);
						}


					}
				}
					// The redraw is posted as a message, not run inline, and it happens only when
					// the whole response parsed without error.
					mHandler.sendEmptyMessage(HOMEUPDATE);
					// Any earlier failure screen is replaced by the content.
					network_disabled_layout.setVisibility(View.GONE);
					home_scrollview.setVisibility(View.VISIBLE);
					// Each cached table is emptied and rewritten from the current list, so
					// initHomeInfo restores exactly this response on the next start.
					if (Tool.hasCacheData(HomeProductBean.class)) {
						KdbbDB.deleteAllByClass(HomeProductBean.class);
					}
					KdbbDB.addByEntityList(homeProductlist);
					if (Tool.hasCacheData(IndexBannerInfo.class)) {
						KdbbDB.deleteAllByClass(IndexBannerInfo.class);
					}
					KdbbDB.addByEntityList(indexBannerInfos);
					// Stores the time of this successful update in the session under
					// G.HOME_INFO_UPDATED.
					KDBBApplication.app.setSessionVal(
							G.HOME_INFO_UPDATED, System.currentTimeMillis()
									+ "");
					if (Tool.hasCacheData(NewHomeHorImage.class)) {
						KdbbDB.deleteAllByClass(NewHomeHorImage.class);
					}
					KdbbDB.addByEntityList(newHomeHorImageList);
					if (Tool.hasCacheData(NewHomeComminutyInfo.class)) {
						KdbbDB.deleteAllByClass(NewHomeComminutyInfo.class);
					}
					KdbbDB.addByEntityList(homeComminutyInfoList);
			} catch (JSONException e) {
				// On a parse error, no redraw is posted and nothing is cached. The lists keep
				// whatever was cleared or added before the error.
				e.printStackTrace();
			}
			// The refresh is ended whether or not parsing succeeded, and the pull mode is reset to
			// pull-from-top.
			home_scrollview.onRefreshComplete();
			setLoadFinished();
			home_scrollview.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
		}

		@Override
		public void onFailed(HttpError error) {
			// Failure closes the loading dialog as well.
			if (dialog != null) {
				dialog.cancel();
			}
			// The error screen replaces the content only when there are no products to show. If
			// cached or earlier products exist, that stale content stays visible.
			if (homeProductlist == null || homeProductlist.size() == 0) {

				network_disabled_layout.setVisibility(View.VISIBLE);
				home_scrollview.setVisibility(View.GONE);
			}
			// A bottom toast reports the network error in every failure case.
			KdbbDialog.showBottomToast("网络出错，请稍后再试");
			home_scrollview.onRefreshComplete();
		}
	};

	@Override
	public void onErrorResponse(VolleyError arg0) {
	}

	@Override
	public void showNoNetwork() {

	}
	@Override
	public void showErrReq() {

	}
	/**
	 * viewPager 播放
	 */
	private static class ImageHandler extends Handler {

		/**
		 * Message codes that drive the carousel. Only UPDATE_IMAGE moves the pager, and the others
		 * change when it does so.
		 */
		protected static final int MSG_UPDATE_IMAGE = 1;
		protected static final int MSG_KEEP_SILENT = 2;
		protected static final int MSG_BREAK_SILENT = 3;
		protected static final int MSG_PAGE_CHANGED = 4;
		/**
		 * The delay between automatic page advances, in milliseconds.
		 */
		protected static final long MSG_DELAY = 3000;

		/**
		 * The fragment is held weakly, and any message that arrives after it has been collected is
		 * dropped.
		 */
		private WeakReference<NewHomeFragmet> weakReference;
		/**
		 * Tracks the current page. MSG_PAGE_CHANGED sets it, and each advance reads it again from
		 * the pager.
		 */
		private int currentItem = 0;

		protected ImageHandler(WeakReference<NewHomeFragmet> wk) {
			weakReference = wk;
		}

		@Override
		public void handleMessage(Message msg) {
			super.handleMessage(msg);
			NewHomeFragmet newHomeFragmet = weakReference.get();
			if (newHomeFragmet == null) {
				return;
			}
			// Any handled message first cancels the advance already queued. So a drag
			// (KEEP_SILENT) or a page change stops autoplay until something, such as the IDLE
			// callback, queues a new one.
			if (newHomeFragmet.playHandler.hasMessages(MSG_UPDATE_IMAGE)) {
				newHomeFragmet.playHandler.removeMessages(MSG_UPDATE_IMAGE);
			}
			switch (msg.what) {
				case MSG_UPDATE_IMAGE:
					// Moves one page forward from the pager's current item, with animation, and
					// queues the next advance 3000 ms later.
					currentItem = newHomeFragmet.viewPager.getCurrentItem();
					currentItem++;
					newHomeFragmet.viewPager.setCurrentItem(currentItem, true);
					if (newHomeFragmet.homeBannerImageAdapter.getRealCount() >= 2) {
						newHomeFragmet.playHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					}
					newHomeFragmet.playHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				// This case does nothing itself. The cancel above is what pauses autoplay while
				// the user drags.
				case MSG_KEEP_SILENT:
					break;
				// Resumes autoplay after the usual 3000 ms delay.
				case MSG_BREAK_SILENT:
					newHomeFragmet.playHandler.sendEmptyMessageDelayed(MSG_UPDATE_IMAGE, MSG_DELAY);
					break;
				case MSG_PAGE_CHANGED:
					// arg1 carries the selected page position sent by onPageSelected.
					currentItem = msg.arg1;
					break;
				default:
					break;
			}
		}
	}
}
