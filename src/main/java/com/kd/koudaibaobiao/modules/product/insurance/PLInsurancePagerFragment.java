/*
 * Shows one channel's insurance products as a pull-to-refresh list with paged loading, as one page
 * of a pager. Its settings travel in the fragment arguments and are read in onCreate; onCreateView
 * builds the view, fills the list from the database cache when versionUG is true, and installs the
 * click, refresh and last-item listeners. The first time the page becomes visible it shows the
 * list and starts a refresh; pulling from the top fetches page 1 after a delay, and reaching the
 * last row fetches the next page. Replies land in responseListener or errorListener, which share
 * the page number, mode, more-data flag and product list with those listeners; page 1 replaces the
 * rows and rewrites the cache on a background thread, and later pages append.
 */
package com.kd.koudaibaobiao.modules.product.insurance;

import android.content.Intent;
import android.os.Bundle;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseFragment;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshBase;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.modules.community.CommunityActivity;
import com.kd.koudaibaobiao.modules.product.insurance.adapter.PLInsuranceListAdapter;
import com.kd.koudaibaobiao.modules.product.insurance.bean.ProductListChannelInsurance;
import com.kd.koudaibaobiao.util.KdbbDB;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.SingleThreadExecutor;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_CONF;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PLInsurancePagerFragment extends BaseFragment {
	private View insurancePager;
	private PullToRefreshListView pullToRefreshListView;
	private RelativeLayout noDataLayout;
	/**
	 * 暂无数据
	 */
	private TextView networktext;
	/**
	 * 重新加载
	 */
	private TextView networkload;
	/**频道ID*/
	private String channelId;
	/**保险列表URL*/
	private String insuranceListUrl;
	/**保险详情URL*/
	private String insuranceDetailUrl;
	/**
	 * When true, the cache is read as the view is first built and each page-1 reply is written
	 * back to it.
	 */
	private boolean versionUpGingerbread;

	/**
	 * One-based page number sent with each list request; raised before a load-more request and
	 * lowered again when that request fails.
	 */
	private int currPage = 1;
	/**
	 * A reply with fewer rows than this turns off load-more.
	 */
	private int pageSize = 15;
    
	private PLInsuranceListAdapter channelInsuranceAdapter;
	/**
	 * The adapter is given this same list, so changes show once notifyDataSetChanged runs; only a
	 * page-1 reply clears it.
	 */
	private List<ProductListChannelInsurance> listChannelInsurances = new ArrayList<ProductListChannelInsurance>();

	/**
	 * 上拉加载，下拉刷新。刷新状态模式
	 */
	private PullToRefreshBase.Mode cessionCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
	/**
	 * 上拉加载时是否还有更多数据
	 */
	private boolean cessionHasMore = true;
	/**产品列表点击事件*/
	private AdapterView.OnItemClickListener pullToRefreshListener;
	/**每个页面只第一次加载首页网络数据*/
	private boolean isAutoRefresh = true;

	/** The system rebuilds the fragment through this constructor; its settings come from the arguments. */
	public PLInsurancePagerFragment(){
	}

	/**
	 * Keeps its settings in the arguments, so a fragment rebuilt by the system has them too.
	 */
	public PLInsurancePagerFragment(String insuranceList, String insuranceDetail, boolean versionUG, String theChannelId){
		Bundle args = new Bundle();
		args.putString("insuranceList", insuranceList);
		args.putString("insuranceDetail", insuranceDetail);
		args.putBoolean("versionUG", versionUG);
		args.putString("channelId", theChannelId);
		setArguments(args);
	}

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// Needs the arguments set by the four-argument constructor; with no arguments
		// getArguments() returns null and these reads throw.
		this.insuranceListUrl = getArguments().getString("insuranceList");
		this.insuranceDetailUrl = getArguments().getString("insuranceDetail");
		this.versionUpGingerbread = getArguments().getBoolean("versionUG");
		this.channelId = getArguments().getString("channelId");
	}

	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		initView(inflater);
		return insurancePager;
	}

	/**
	 * @Title: initView
	 * @Description: 初始化itme布局中的view并显示
	 * @param 
	 * @return void
	 * @throws
	 */
	private void initView(LayoutInflater inflater){
		insurancePager = inflater.inflate(R.layout.fundpageritem, null);
		pullToRefreshListView = (PullToRefreshListView) insurancePager.findViewById(R.id.fund_lv);
		noDataLayout = (RelativeLayout) insurancePager.findViewById(R.id.noDataLayout);
		
		networktext = (TextView) insurancePager.findViewById(R.id.networktext);
		networktext.setText("暂无数据");
		networkload = (TextView) insurancePager.findViewById(R.id.networkload);
		
		// The adapter and list are fields that outlive the view, so the cache is read only on the
		// first build; later builds attach the existing adapter to the new list view.
		if(channelInsuranceAdapter == null){
			setChannelRefreshLabel(pullToRefreshListView, "口袋君，轻轻改变您的财富");
			//从数据库查询缓存数据
			if(versionUpGingerbread){
				// Matches rows by categoryId against this channel's id, which is also the last
				// argument of every entity built from a reply.
				List<ProductListChannelInsurance> cachedList = (List<ProductListChannelInsurance>) KdbbDB.findByWhere(ProductListChannelInsurance.class, "categoryId="+channelId);
				if(cachedList != null && cachedList.size() > 0){
					listChannelInsurances.clear();
					listChannelInsurances.addAll(cachedList);
				}
			}
			
			channelInsuranceAdapter = new PLInsuranceListAdapter(getActivity(), listChannelInsurances);
		}
		pullToRefreshListView.setAdapter(channelInsuranceAdapter);
		channelInsuranceAdapter.notifyDataSetChanged();
		
		
		networkload.setOnClickListener(noDataListener);

		if(pullToRefreshListener == null)
			pullToRefreshListener = new AdapterView.OnItemClickListener() {
				@Override
				public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
		            // Position 1 maps to index 0, so the list view's positions run one ahead of
		            // the product list.
		            ProductListChannelInsurance insuranceInfo = listChannelInsurances.get(position - 1);
		            String ss[] = { "Title", "ID", "最高保额", "保期", "最低保额", "Location" };
		            String ss1[] = { "保险_" + insuranceInfo.getTitle(), "保险_" + insuranceInfo.getProductID(), "保险_" + insuranceInfo.getFloatingRate(),
		                    "保险_" + insuranceInfo.getPeriod(), "保险_" + insuranceInfo.getMinInvestMoney(), "保险_" + (position - 1) };
		            Intent intent = new Intent(getActivity(), CommunityActivity.class);
		            intent.putExtra("title", insuranceInfo.getTitle());
		            // A product id of "12", for example, opens the detail URL with "?id=12"
		            // appended.
		            intent.putExtra("url", insuranceDetailUrl + "?id=" + insuranceInfo.getProductID());
		            getActivity().startActivity(intent);
				}
			};
		pullToRefreshListView.setOnItemClickListener(pullToRefreshListener);
		setRefresh(insuranceListUrl);
	}
	
	/**
	 * @Title: setInsuranceData
	 * @Description: 设置page页面的列表数据
	 * @return void
	 * @throws
	 */
	public void setInsuranceData(){
		// After 250 ms the list is shown and its refreshing state is started; with the mode still
		// at pull-from-start, a refresh that follows takes the page-1 branch of onRefresh.
		dialogHandler.postDelayed(new Runnable() {
			@Override
			public void run() {
				showData();
				pullToRefreshListView.setLoadRefreshing();
			} 
		}, 250);
	}
	
	@Override
	public void setUserVisibleHint(boolean isVisibleToUser) {
		super.setUserVisibleHint(isVisibleToUser);
		// isAutoRefresh limits the automatic load to the first time the page becomes visible;
		// after that, loads come from pulling, reaching the end, or the reload button.
		if(isVisibleToUser && isAutoRefresh){
			setInsuranceData();
			isAutoRefresh = false;
		}
	}
	
	private void setRefresh(final String insuranceListUrl) {
		pullToRefreshListView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {
			@Override
			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// The mode picks the branch: pull-from-end asks at once for the next page, while
				// any other mode starts again from page 1 after G_CONF.AUTO_LOAD_DELAYED and turns
				// load-more back on.
				if (cessionCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					currPage++;
					// The parameters are joined with "&", so insuranceListUrl must already carry a
					// query string; page 2 appends "&page=2&pageSize=15".
					sendHttpGet(insuranceListUrl + "&page=" + currPage + "&pageSize=" + pageSize, responseListener, errorListener);
				} else{
					currPage = 1;
					cessionHasMore = true;
					dialogHandler.postDelayed(new Runnable() {
						@Override
						public void run() {
							sendHttpGet(insuranceListUrl + "&page=" + currPage + "&pageSize=" + pageSize, responseListener, errorListener);
						}
					 },G_CONF.AUTO_LOAD_DELAYED);
				}
			}
		});
		pullToRefreshListView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {
			@Override
			public void onLastItemVisible() {
				// Starts a load-more only while no reply has ended the list and no refresh is
				// running, so the same page is not asked for twice at once.
				if (cessionHasMore && !pullToRefreshListView.isRefreshing()) {
					cessionCurMode = PullToRefreshBase.Mode.PULL_FROM_END;
					pullToRefreshListView.setCurrentMode(cessionCurMode);
					pullToRefreshListView.setLoadRefreshing();
				}
			}
		});
	}
	
	private View.OnClickListener noDataListener = new View.OnClickListener() {
		
		@Override
		public void onClick(View arg0) {
			//重新加载
			setInsuranceData();
		}
	};
	
	Response.ErrorListener errorListener = new Response.ErrorListener() {
		@Override
		public void onErrorResponse(VolleyError arg0) {
			// The mode is put back to pull-from-start so the next pull starts from page 1, and a
			// failed load-more page is asked for again next time.
			if (cessionCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
				currPage--;
			}
			cessionCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
			Tool.resetPullRefreshView(pullToRefreshListView);
			
			setLoadFinished();
			showNoData();

			KdbbDialog.showBottomToast("网络出错,请稍后再试");
		}
	};
	
	private Response.Listener<JSONObject> responseListener = new Response.Listener<JSONObject>() {

		@Override
		public void onResponse(JSONObject response) {
			try {
				// A code of 0 means success; the rows are read from "projects", and getJSONArray
				// throws into the catch below if that key is missing.
				if (response.getInt("code") == 0) {
					// Page 1 replaces the rows; later pages append to them.
					if(currPage == 1){
						listChannelInsurances.clear();
					}
					
					JSONArray dataArray = response.getJSONArray("projects");
					// id, title, period and icon_url use getString and throw if missing; the error
					// is only logged, so rows parsed before it stay and show, and later rows are
					// dropped.
					for(int j = 0; j < dataArray.length(); j++) {
						JSONObject channelInfo = dataArray.getJSONObject(j);
						ProductListChannelInsurance channelInfoEntity = new ProductListChannelInsurance(
								channelInfo.getString("id"),
								channelInfo.getString("title"),
								channelInfo.optString("product_type"),
								channelInfo.optString("floating_rate"),
								channelInfo.optString("success_number"),
								channelInfo.getString("period"),
								channelInfo.optString("min_invest_money"),
								channelInfo.getString("icon_url"),
								channelId);

						//角标
						if(channelInfo.optJSONObject("corner_mark") != null){
							// A corner mark that is present but lacks its tag or tag_name throws
							// here, so this row is dropped along with every row after it.
							getCornerTexts(channelInfo.optJSONObject("corner_mark"), channelInfoEntity);

						}

						listChannelInsurances.add(channelInfoEntity);
					}

					// With a page size of 15, a reply of 9 rows ends load-more; a full 15 leaves
					// it on, so one more page may be asked for and come back empty.
					if(dataArray.length() < pageSize){
						cessionHasMore = false;
					}

					if (listChannelInsurances.size() > 0) {
						showData();
						//只缓存第一页数据
						if(currPage == 1){
							if(versionUpGingerbread){
								if(listChannelInsurances != null && listChannelInsurances.size() > 0){
									// The cache rewrite runs on the single background thread,
									// deleting this channel's rows before adding the new ones; it
									// writes a copy, since the live list may change while it runs.
									final List<ProductListChannelInsurance> firstPage = new ArrayList<ProductListChannelInsurance>(listChannelInsurances);
									SingleThreadExecutor.getExecutor().execute(new Runnable(){
										@Override
										public void run() {
											//删除指定条件数据
											KdbbDB.deleteByWhere(ProductListChannelInsurance.class, "categoryId=" + channelId);
											KdbbDB.addByEntityList(firstPage);
										}
									});
								}
							}
						}
					} else {
						showNoData();
					}
					channelInsuranceAdapter.notifyDataSetChanged();
				} else {
					// A non-zero code keeps any rows already shown and shows the empty layout only
					// if there are none; a failed load-more page is asked for again next time.
					if (cessionCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
						currPage--;
					}
					if(listChannelInsurances.size() <= 0) {
						showNoData();
					}
				}
			} catch (JSONException e) {
				e.printStackTrace();
				// Rows added before the parse error are still in the list, so the adapter is told
				// to redraw them.
				channelInsuranceAdapter.notifyDataSetChanged();
			}

			// Runs after success, a non-zero code and a parse error alike: it ends the refresh
			// animation and puts the mode back to pull-from-start, so the next pull starts from
			// page 1.
			if (pullToRefreshListView != null) {
				pullToRefreshListView.onRefreshComplete();
				setLoadFinished();
				if(cessionCurMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
					cessionCurMode = PullToRefreshBase.Mode.PULL_FROM_START;
					pullToRefreshListView.setCurrentMode(cessionCurMode);
				}
			}
		}
	};

	/**
	 * 直接或间接获取角标标签内容
	 * @param corner_mark
	 * @param insuranceEntity
	 * @throws JSONException
	 */
	private void getCornerTexts(JSONObject corner_mark, ProductListChannelInsurance insuranceEntity) throws JSONException{
		// Each of the four marks is optional, but a mark that is present must carry an int tag and
		// a string tag_name, or a JSONException goes up to the caller.
		if(corner_mark == null){
			return;
		}
		JSONObject tempJo = corner_mark.optJSONObject("novice");
		if(tempJo != null){
			insuranceEntity.setCorner_novice_tag(tempJo.getInt("tag"));
			insuranceEntity.setCorner_novice_tag_name(tempJo.getString("tag_name"));
		}

		tempJo = corner_mark.optJSONObject("discount");
		if(tempJo != null){
			insuranceEntity.setCorner_discount_tag(tempJo.getInt("tag"));
			insuranceEntity.setCorner_discount_tag_name(tempJo.getString("tag_name"));
		}

		tempJo = corner_mark.optJSONObject("corner_text");
		if(tempJo != null){
			insuranceEntity.setCorner_text_tag(tempJo.getInt("tag"));
			insuranceEntity.setCorner_text_tag_name(tempJo.getString("tag_name"));
		}

		tempJo = corner_mark.optJSONObject("corner_text_second");
		if(tempJo != null){
			insuranceEntity.setCorner_second_tag(tempJo.getInt("tag"));
			insuranceEntity.setCorner_second_tag_name(tempJo.getString("tag_name"));
		}
	}
	
	/**
	 * @Title: setChannelRefreshLabel
	 * @Description: 为pullRefreshListView设置刷新时显示的文字。
	 * @param theLv  传入fundListView
	 * @return void
	 * @throws
	 */
	private void setChannelRefreshLabel(PullToRefreshListView theLv, String msg){
		if(theLv != null){
			String labelText = msg;
			// A blank message becomes "0". It is shown in grey as the last-updated label, while
			// the pull, refreshing and release labels always get the same fixed text.
			if(Tool.isBlank(msg)){
				labelText = "0";
			}

			CharSequence label = Html.fromHtml("<font color=\"#999999\">"+labelText +"</font>");
			theLv.getLoadingLayoutProxy().setPullLabel("最近七天平台数据");
			theLv.getLoadingLayoutProxy().setRefreshingLabel("最近七天平台数据");
			theLv.getLoadingLayoutProxy().setReleaseLabel("最近七天平台数据");
			theLv.getLoadingLayoutProxy().setLastUpdatedLabel(label);
		}
	}
	
	/**
	 * @Title: showNoData
	 * @Description: 当页面数据为空时，显示暂无数据的布局
	 * @param 
	 * @return void
	 * @throws
	 */
	private void showNoData(){
		// The list is hidden only when there are no rows, so a failed refresh leaves rows that are
		// already on screen visible.
		if(listChannelInsurances.size() == 0){
			pullToRefreshListView.setVisibility(View.GONE);
			noDataLayout.setVisibility(View.VISIBLE);
		}
	}
	
	/**
	 * @Title: showData
	 * @Description: 当前显示页面数据不为空时，隐藏暂无数据的布局。
	 * @param 
	 * @return void
	 * @throws
	 */
	private void showData(){
		// Called before any rows are known on a delayed first load, so the list view is visible
		// while its refresh runs.
		pullToRefreshListView.setVisibility(View.VISIBLE);
		noDataLayout.setVisibility(View.GONE);
	}
}
