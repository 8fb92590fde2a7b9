/*
 * Shows the user's policy orders in a pull-to-refresh list that is loaded page by page with GET
 * requests. A pull-down or the retry button reloads page 1, and reaching the last row switches to
 * PULL_FROM_END to fetch the next page. The refresh listener, the response listener and the error
 * listener share currPage, cessionCurMode, cessionHasMore and itemList. The response listener
 * replaces the list on page 1 and appends to it otherwise. On failure, an empty list shows a
 * no-data layout and a list that already has items shows a toast.
 */
package com.kd.koudaibaobiao.modules.user.usercenter;

import android.app.Activity;
import android.content.Intent;
import android.os.Build;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.MainActivity;
import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseFragment;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshBase;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.controls.TitleView;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.user.usercenter.adapter.InsuranceListAdapter;
import com.kd.koudaibaobiao.modules.user.usercenter.bean.Insurance;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.kd.koudaibaobiao.util.global.G_BROADCAST;
import com.kd.koudaibaobiao.util.global.G_CONF;
import com.galvovo.framework.http.volley.NoConnectionError;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class UserFragment extends BaseFragment {
	private final static boolean versionUpGingerbread = Build.VERSION.SDK_INT > Build.VERSION_CODES.GINGERBREAD_MR1;/* 版本号10以上 */
	private TitleView titleView;
	private TextView networktext,networkload,tv_gobtn;
	private FragmentActivity mActivity;
	private RelativeLayout noDataLayout, rl_nodata;
	private LayoutInflater mInflater;
	/**
	 * Sets what the next refresh does: PULL_FROM_END fetches currPage + 1, and any other mode
	 * reloads page 1. Every response and every error sets it back to PULL_FROM_START.
	 */
	private PullToRefreshBase.Mode cessionCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
	/** 页码 */
	private int currPage = 1, pageSize = 15;

	/**
	 * Turns false after a short page, which stops onLastItemVisible from asking for more; only a
	 * pull-down sets it back to true.
	 */
	private boolean cessionHasMore = true;
	protected boolean hasMore = true;

	private int margin395, colorGlobalRed, colorGlobalBlack;

	/**
	 * The adapter shares this list, so any change must be followed by notifyDataSetChanged.
	 */
	private List<Insurance> itemList;
	private InsuranceListAdapter insuranceadapter;
	private View paddingView, mParent;
	private String insuranceUrl;
	public static UserFragment newInstance(int index) {
		UserFragment f = new UserFragment();

		// Supply index input as an argument.
		Bundle args = new Bundle();
		args.putInt("index", index);
		f.setArguments(args);
		return f;
	}

	@Override
	public View onCreateView(LayoutInflater inflater, @Nullable ViewGroup container, @Nullable Bundle savedInstanceState) {
		mInflater = inflater;
		// An existing rootView is reused with its list and paging state kept. It is first detached
		// from its old parent, because a view can have only one parent. The method then returns
		// before the init steps, so no second load is scheduled.
		if (rootView != null) {
		    View oldParent = (View) rootView.getParent();
		    if (oldParent != null && oldParent != container) {
		        ((ViewGroup) oldParent).removeView(rootView);
		    }

		    return rootView;
		}
		rootView = inflater.inflate(R.layout.fragment_usercenter_list, container, false);
		mActivity = getActivity();
		mParent = rootView;

		// Converts 39.5 dp to pixels for the current screen density.
		margin395 = Tool.dip2px(getActivity(), (float) 39.5);
		colorGlobalRed = getResources().getColor(R.color.global_red_color);
		colorGlobalBlack = getResources().getColor(R.color.global_black_color);
		parseUrl();
		this.initView();
		this.initsize();
		this.initListerner();
		this.initListContents();
		// Runs last because it needs PullListView and the refresh listeners to be set up already.
		this.setInsuranceData();
		((MainActivity)getActivity()).changeStatusBar(MainActivity.BarType.None);
		return rootView;
	}

	@Override
	public void onAttach(Activity activity) {
		super.onAttach(activity);
		mActivity = getActivity();
	}
	
	private  void parseUrl(){
		if (KDBBApplication.app.isGlobalConfCompleted()){
			insuranceUrl = KDBBApplication.app.getActionUrl(G_URL.GCK_API_GET_INSURANCE_USERORDER_LIST);
		}
		if(Tool.isBlank(insuranceUrl))
			insuranceUrl="http://api.app-service.example/insurance/get-user-orders";
		// parseUrl is the only place that sets insuranceUrl, and it always adds "?type=1". The
		// paging code therefore always matches "type" and adds "&page=..", e.g.
		// ".../get-user-orders?type=1&page=2&pageSize=15".
		insuranceUrl+="?type=1";
	}
	private void initView(){
		
		initTitle();
		tv_gobtn = (TextView)mParent.findViewById(R.id.tv_gobtn);
		rl_nodata = (RelativeLayout)mParent.findViewById(R.id.rl_nodata);
		noDataLayout = (RelativeLayout)mParent.findViewById(R.id.noDataLayout);
		networktext = (TextView)mParent.findViewById(R.id.networktext);
		networktext.setText("数据异常");
		networkload = (TextView)mParent.findViewById(R.id.networkload);
		paddingView = mParent.findViewById(R.id.paddingView);
		PullListView = (PullToRefreshListView) mParent.findViewById(R.id.PullListView);
		setChannelRefreshLabel(PullListView,"口袋君，轻轻改变您的财富");
			
	}
	private void initsize() {
		// From API 19 on, the padding view is sized to the status bar height; on older versions it
		// keeps its height from the layout.
		if (android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.KITKAT) {
			RelativeLayout.LayoutParams paddingViewLayoutParams = (RelativeLayout.LayoutParams) paddingView.getLayoutParams();
			paddingViewLayoutParams.height = Tool.getStatusBarHeight(getActivity());
			paddingView.setLayoutParams(paddingViewLayoutParams);
		}
	}
	private void initTitle() {
		titleView =(TitleView)mParent.findViewById(R.id.usertitle);
		titleView.setTitle("我的保单");
		titleView.setRightTextButton("已结束");
	}  


	private void initListerner() {
		titleView.showRightButton(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(mActivity,MyInsuranceUnresolvedActivity.class);
				mActivity.startActivity(intent);
				
			}
		});
		
		PullListView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				// Positions are read as one ahead of itemList, so position 1 maps to
				// itemList.get(0).
				Insurance item = itemList.get(position - 1);
				// When show_pay_btn is 1 the item opens the payment page; otherwise it opens the
				// order detail with MainActivity.REQUEST_CODE_DETAIL.
				if(item.getShow_pay_btn()==1){
					Intent	payintent=new Intent(mActivity, CommunityActivity.class);
					payintent.putExtra("title",item.getPay_title());
					payintent.putExtra("gotype", 1);
					payintent.putExtra("url", item.getPay_url());
					mActivity.startActivity(payintent);
				}else{
					Intent intent = new Intent(mActivity, MyInsuranceDetailActivty.class);
					intent.putExtra("order_status", item.getStatus());
					intent.putExtra("order_apply_url",item.getClaims_method());
					intent.putExtra("order_id",item.getInsurance_id());
					intent.putExtra("order_title", item.getTitle());
					intent.putExtra("platform", item.getPlatform());
					// The result is delivered to the host activity, because the host, not the
					// fragment, starts the request.
					mActivity.startActivityForResult(intent, MainActivity.REQUEST_CODE_DETAIL);
				}
			}
		});
		networkload.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				// Retry uses the same delayed path as the first load.
				setInsuranceData();
			}
		});
		tv_gobtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
					Intent jumpintent=new Intent();
					// Instead of opening a screen itself, this sends the BROADCAST_JUMP action
					// with code "200".
					jumpintent.setAction(G_BROADCAST.BROADCAST_JUMP);
					jumpintent.putExtra("code", "200");
					mActivity.sendBroadcast(jumpintent);
					
			}
		});
	}
	
	public void setInsuranceData(){
		// Posts to dialogHandler, so after 250 ms it shows the list and puts it into its
		// refreshing state.
		dialogHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showData();
				PullListView.setLoadRefreshing();
			}
		}, 250);
	}

	private void initListContents() {
		itemList = new ArrayList<Insurance>();
		
		insuranceadapter = new InsuranceListAdapter(mActivity,itemList);
		PullListView.setAdapter(insuranceadapter);
        PullListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
            @Override
            public void onRefresh(PullToRefreshBase<ListView> refreshView) {
            	// 上拉加载下一页，下拉刷新第一页
                if(cessionCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
                    // The page is raised before the request is sent; the error listener and the
                    // non-zero-code branch lower it again if the page fails.
                    currPage++;
                    if(insuranceUrl.contains("type")||
                    		insuranceUrl.contains("?id=")||
							insuranceUrl.contains("&project_id=")||
							insuranceUrl.contains("date")){
                    	sendHttpGet(insuranceUrl + "&page="+ currPage + "&pageSize=" + pageSize, responseListener,
                                listErrListener);
                    }else{
                    	sendHttpGet(insuranceUrl + "?page="+ currPage + "&pageSize=" + pageSize, responseListener,
                                listErrListener);
                    }
                }
                else {
                    // A pull-down resets to page 1 and lets loading more come back.
                    currPage = 1;
                    hasMore = true;
                    cessionHasMore = true;
                    // A pull-down reloads after G_CONF.AUTO_LOAD_DELAYED instead of at once;
                    // currPage is already 1 when the request is built.
                    dialogHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							if(insuranceUrl.contains("type")||
									insuranceUrl.contains("?id=")||
									insuranceUrl.contains("&project_id=")||
									insuranceUrl.contains("date")){
								
	                            sendHttpGet(insuranceUrl + "&page="+ currPage + "&pageSize=" + pageSize, responseListener,
	                                    listErrListener);
	                        }else{
	                        	sendHttpGet(insuranceUrl + "?page="+ currPage + "&pageSize=" + pageSize, responseListener,
	                                    listErrListener);
	                        }
						}
					},G_CONF.AUTO_LOAD_DELAYED);
                }
            }
        });
        PullListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
        	 @Override
             public void onLastItemVisible() {
        		 // Loads no more once the last page was short, and starts no load while one is
        		 // running, so each page is asked for only once.
        		 if(cessionHasMore && !PullListView.isRefreshing()) {
        			 cessionCurMode = PullToRefreshBase.Mode.PULL_FROM_END;
        			 PullListView.setCurrentMode(cessionCurMode);
        			 PullListView.setLoadRefreshing();
                }
             }
		});
		
		
	}
	public Response.ErrorListener listErrListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError error) {
			// On error the mode is reset so the next pull reloads page 1, and a failed next page
			// is asked for again next time.
			PullListView.onRefreshComplete();
			// Only a failed next page lowers currPage, e.g. 3 back to 2, so the next pull-up asks
			// for page 3 again.
			if (cessionCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
				currPage--;
				cessionCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
			}
			PullListView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// Both kinds of error handle the UI the same way and differ only in the toast text.
			// Items already shown stay with a toast; an empty list hides the list and shows
			// noDataLayout.
			if (NoConnectionError.class.isInstance(error)) {
				if(itemList != null && itemList.size()>0){
					KdbbDialog.showNetErrToast("网络未连接，请检查网络设置后再试");
				}else{
					PullListView.setVisibility(View.GONE);
					showNoData();
				}
			} else {
				if(itemList != null && itemList.size()>0){
					KdbbDialog.showNetErrToast("网络出错，请稍后再试");
				}else{
					PullListView.setVisibility(View.GONE);
					showNoData();
				}
			}

			error.printStackTrace();
		}
	};
	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				if (response.getInt("code") == 0) {
					// Page 1 clears the old items, so a pull-down replaces the list instead of
					// adding to it.
					if (currPage == 1) {
						itemList.clear();
					}
					JSONArray dataArray = response.getJSONArray("projects");
					for (int j = 0; j < dataArray.length(); j++) {
						JSONObject dataRoot = dataArray.getJSONObject(j);
						// id, title, byTheApplicant and show_pay_btn are required; if any is
						// missing a JSONException ends parsing, keeping and showing items already
						// added from this page.
						itemList.add(new Insurance(
								dataRoot.getString("id"), 
								dataRoot.getString("title"), 
								dataRoot.getString("byTheApplicant"), 
								dataRoot.optString("highestClaims"),
								dataRoot.optString("orderState"), 
								dataRoot.optInt("status"), 
								dataRoot.optString("claims_url"),
								dataRoot.optInt("platform"),
								dataRoot.getInt("show_pay_btn"),
								dataRoot.optString("pay_url"),
								dataRoot.optString("pay_title")));
					}
					// 返回条数不足一页，说明没有更多数据
					if (dataArray.length() < pageSize) {
						// E.g. with pageSize 15, a reply of 7 items ends paging; a reply of
						// exactly 15 leaves it on, so the next page may come back empty.
						cessionHasMore = false;
					}
					insuranceadapter.notifyDataSetChanged();
					if(itemList.size()>0){
						showData();
					}else {
						// An empty but successful reply shows rl_nodata, while errors show
						// noDataLayout.
						PullListView.setVisibility(View.GONE);
						rl_nodata.setVisibility(View.VISIBLE);
					}
				}else if(response.getInt("code") == -2){
					// Code -2 opens login and leaves the list unchanged; the refresh state is
					// still closed below.
					startActivity(new Intent(mActivity, LoginActivity.class));
				} else {
						// With items already shown the server message appears only in a dialog;
						// the no-data layout is shown only if the list is empty. A failed next
						// page is asked for again next time.
						if (cessionCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
							currPage--;
						}
						if(itemList.size()<=0){
							showNoData();
						}
						dialog =KdbbDialog.showInformDialog(mActivity,response.getString("message"));
				}
				
			} catch (JSONException e) {
				e.printStackTrace();
				// Items added from the page before the bad entry are still shown.
				insuranceadapter.notifyDataSetChanged();
			}
			// Runs after every reply, even after a parse error: the refresh spinner stops, and the
			// mode goes back to PULL_FROM_START so the next pull reloads page 1.
			if (PullListView != null){
				PullListView.onRefreshComplete();
				setLoadFinished();
				if(cessionCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)){
					cessionCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
					PullListView.setCurrentMode(cessionCurMode);
				}
			}
		}
	};
	/**修改下拉刷新提示标签*/
    private void setChannelRefreshLabel(PullToRefreshListView theLv,String msg) {
		if (theLv != null){
            // A blank message is shown as "0", and the text is shown in grey (#999999) through
            // Html.fromHtml.
            String labelText = Tool.isBlank(msg) ? "0" : msg;
            String content = "<font color=\"#999999\">" + labelText + "</font>";
            CharSequence label = Html.fromHtml(content);
            // 上次时间文字主题及内容修改
			theLv.getLoadingLayoutProxy().setLastUpdatedLabel(label);
        }
	}

	// 添加处理数据加载
	private void showData() {
			PullListView.setVisibility(View.VISIBLE);
			noDataLayout.setVisibility(View.GONE);
	}
	private void showNoData() {
			// Does nothing unless the list is empty, so a list that still has items stays visible.
			if (itemList.size() == 0) {
				PullListView.setVisibility(View.GONE);
				noDataLayout.setVisibility(View.VISIBLE);
			}
	}
	
}
