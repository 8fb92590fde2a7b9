/*
 * Base activity for paged server lists shown in a pull-to-refresh view. A subclass assigns
 * `listView`, `listAdapter`, `itemList` and `otherContainer`, builds `getListUrl` with one of the
 * `parseUrl` variants, then calls `initListView` to attach the listeners and `initListContents` to
 * start the first load. Pulling from the start reloads page 1 after a delay. Reaching the last
 * item switches to end mode and requests `curPage + 1`. `getItemListListener` merges each page
 * returned by the subclass's `getItemList` and updates `hasMore`. Both listeners undo a failed
 * next-page step, return the list to start mode, and show `otherContainer` in place of an empty
 * list. `curPage`, `curMode`, `hasMore` and `getListUrl` are shared by all of these callbacks.
 */
package com.kd.koudaibaobiao.component.listviewactivity;

import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshBase;
import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G_CONF;
import com.galvovo.framework.http.volley.NoConnectionError;
import com.galvovo.framework.http.volley.Response;
import com.galvovo.framework.http.volley.VolleyError;

import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @Description 列表活动类，提供getListUrl尾部针对type的url的处理功能，集成了
 *              下拉刷新和上拉加载，需要子类提供PullToRefreshListView类型的成员 listView，如果列表有其他相关活动，还需要提供LinearLayout类型的
 *              otherContainer，初始时在另外的页面上用户可能会看到文字，
 * @ClassName ListViewActivity
 */
@SuppressWarnings("rawtypes")
public abstract class ListViewActivity extends NetActivity {

	/** 当前下载的页码 */
	protected int curPage = 1;
	/** 每页的大小 */
	protected int pageSize = 15;
	/** 查看是否有更多的标志位 */
	protected boolean hasMore = true;
	/** 列表刷新模式，可上拉可下拉 */
	protected PullToRefreshBase.Mode curMode = PullToRefreshBase.Mode.PULL_FROM_START;
	/** 列表页面 */
	protected PullToRefreshListView listView;
	/**
	 * Notified after every successful response, so it must be backed by `itemList`.
	 */
	protected BaseAdapter listAdapter;
	/** 显示获取产品列表的url路径 */
	protected String getListUrl;
	/** 列表集合 */
	protected List itemList;
	/** 当列表页面没有信息是，显示提示内容 或者发生错误信息的时候显示 */
	protected LinearLayout otherContainer;

	/**
	 * Created with the activity, so delayed runnables posted here run on the UI thread.
	 */
	protected Handler mHandler = new Handler();

	/**
	 * Chooses the delay before a pull-from-start request: `G_CONF.AUTO_LOAD_DELAYED` when true, 50
	 * ms when false.
	 */
	protected boolean refreshDelay = true; // default true

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}

	@Override
	protected void onStart() {
		super.onStart();
		// The first start after creation only clears the flag; later starts reset the pull view
		// through `Tool`.
		if (!createFlag) {
			Tool.resetPullRefreshView(listView);
		} else {
			createFlag = false;
		}
	}

	/**
	 * 从全局配置获取配置的url，如果没有，则从本地默认获取
	 * @param actionKey
	 * @param url
	 */
	protected void parseUrl(int actionKey, String url) {
		// `getListUrl` is not cleared first, so when config is not ready a value from an earlier
		// call is kept instead of `url`.
		if (getApplicationContext().isGlobalConfCompleted()) {
			getListUrl = getApplicationContext().getActionUrl(actionKey);
			// 如果全局配置中该接口为空，则分发全局默认配置的接口地址
		}
		if (Tool.isBlank(getListUrl)) {
			getListUrl = url;
		}
	}
	
	/**
	 * 根据传进来的id，从全局配置获取url，如果为空，则从本地默认获取
	 * @param actionKey 请求产品信息
	 * @param defaultProductDetailsUrl获取产品信息
	 * @param id  产品ID
	 */
	protected void parseUrlWithID(int actionKey, String defaultProductDetailsUrl, String id) {
		if (getApplicationContext().isGlobalConfCompleted()) {
			getListUrl = getApplicationContext().getActionUrl(actionKey);
			// 如果全局配置中该接口为空，则分发全局默认配置的接口地址
		}
		if (Tool.isBlank(getListUrl)) {
			getListUrl = defaultProductDetailsUrl;
		}
		//在URL后面添加上产品的ID
		getListUrl += "?id=" + id;
	}

	/**
	 * 根据传进来的date，获取相应的接口地址
	 */
	protected void parseUrlWithDATE(int actionKey, String defaultProductDetailsUrl, String date) {
		if (getApplicationContext().isGlobalConfCompleted()) {
			getListUrl = getApplicationContext().getActionUrl(actionKey);
			// 如果全局配置中该接口为空，则分发全局默认配置的接口地址
		}
		if (Tool.isBlank(getListUrl)) {
			getListUrl = defaultProductDetailsUrl;
		}
		//在URL后面添加上日期
		getListUrl += "?date=" + date;
	}
	
	
	protected void parseUrl(int actionKey, String type, String url) {
		if (getApplicationContext().isGlobalConfCompleted()) {
			getListUrl = getApplicationContext().getActionUrl(actionKey);
			// 全局配置中该接口为空时不拼接type，下面改用本地默认的接口地址
			if (!Tool.isBlank(getListUrl)) {
				getListUrl += type;
			}
		}
		if (Tool.isBlank(getListUrl)) {
			getListUrl = url;
		}
	}

	protected void initListContents() {
		// 列表刷新显示
		mHandler.postDelayed(new Runnable() {

			public void run() {
				listView.setLoadRefreshing();
			}
		}, G_CONF.AUTO_LOAD_DELAYED);
	}

	/**
	 * 填充ListView中的数据
	 * */
	protected void initListView() {
		// `listView` and `listAdapter` must already be assigned before this is called.
		listView.setAdapter(listAdapter);

		listView.setOnRefreshListener(new PullToRefreshBase.OnRefreshListener<ListView>() {

			public void onRefresh(PullToRefreshBase<ListView> refreshView) {
				// 点击下一页或刷新时
				errorListener.setRefreshView(listView);

				if (curMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {// 下一页获取
					// The page number is raised before the request; both failure paths lower it
					// again so the same page is requested next time.
					curPage++;
					// Picks the paging separator: a URL containing "type", "?id=", "&project_id="
					// or "date" is treated as already having a query. Example: "/list?type=2" on
					// page 3 becomes "/list?type=2&page=3&pageSize=15", while "/list" becomes
					// "/list?page=3&pageSize=15".
					if (getListUrl.contains("type") || getListUrl.contains("?id=")
							|| getListUrl.contains("&project_id=") || getListUrl.contains("date")) {
						sendHttpGet(getListUrl + "&page=" + curPage + "&pageSize=" + pageSize,
								getItemListListener, listErrListener);
					} else {
						sendHttpGet(getListUrl + "?page=" + curPage + "&pageSize=" + pageSize,
								getItemListListener, listErrListener);
					}

				} else {// 刷新
					curPage = 1;
					// A refresh restarts paging from page 1, so end-of-list loading is enabled
					// again.
					hasMore = true;// 刷新后还有数据
					mHandler.postDelayed(new Runnable() {

						public void run() {
							if (getListUrl.contains("type") || getListUrl.contains("?id=")
									|| getListUrl.contains("&project_id=") || getListUrl.contains("date")) {
								sendHttpGet(getListUrl + "&page=" + curPage + "&pageSize=" + pageSize,
										getItemListListener, listErrListener);
							} else {
								sendHttpGet(getListUrl + "?page=" + curPage + "&pageSize=" + pageSize,
										getItemListListener, listErrListener);
							}

						}
					}, refreshDelay?G_CONF.AUTO_LOAD_DELAYED:50);
				}

			}
		});

		listView.setOnLastItemVisibleListener(new PullToRefreshBase.OnLastItemVisibleListener() {

			public void onLastItemVisible() {
				// Skips the load while a request is already running and once a short or empty page
				// has set `hasMore` false.
				if (hasMore && !listView.isRefreshing()) {
					curMode = PullToRefreshBase.Mode.PULL_FROM_END; // 提示用户下一页加载
					listView.setCurrentMode(curMode);
					listView.setLoadRefreshing();
				}
			}
		});

	}

	protected Object getLastItem() {
		return null;
	}

	private Response.Listener<JSONObject> getItemListListener = new Response.Listener<JSONObject>() {

		public void onResponse(JSONObject responseobj) {
			try {
				// Returning here also skips the refresh completion and mode reset at the end of
				// this method, so the subclass filter must handle them.
				if (filterCode(responseobj)) { return; }
				// 请求成功
				if (responseobj.getInt("code") == 0) {
					List pageList;
					if (curPage == 1) {
						// Page 1 replaces the list: old items are dropped before the subclass
						// parses the response.
						itemList.clear();
						pageList = getItemList(responseobj, true);
					} else {
						pageList = getItemList(responseobj, false);
					}
					// 容错处理，没有数据：不再加载下一页，已有内容时保留列表
					if (pageList == null) {
						// A null page ends paging; existing items stay on screen and the
						// placeholder appears only if nothing was loaded.
						hasMore = false;
						if (itemList.size() <= 0) {
							listView.setVisibility(View.GONE);
							setViewVisibility(otherContainer, STATUS.STATUS_NO_DATA);
						}
						listAdapter.notifyDataSetChanged();
					}
					else {
						itemList.addAll(pageList);
						if (itemList.size() <= 0) {
							listView.setVisibility(View.GONE);
							setViewVisibility(otherContainer, STATUS.STATUS_NO_DATA);
						}
						// 处理分页问题，当前获取的内容不足一页
						if (pageList != null && pageList.size() < pageSize) {
							Object v = getLastItem();
							if (null != v) {
								itemList.add(v);
							}
							hasMore = false;
						}

						listAdapter.notifyDataSetChanged();
					}
				} else if (responseobj.getInt("code") == -2) {
					// 登录超时
					dialog = KdbbDialog.showLoginDialog(activity);
					listView.setVisibility(View.GONE);
					setViewVisibility(otherContainer, STATUS.STATUS_NO_DATA);
				} else { // 自定义错误码
					// For other codes, the error view replaces the list only when it is empty, and
					// the server message is shown in a dialog. A failed next page is asked for again.
					if (curMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
						curPage--;
					}
					if (itemList.size() <= 0) {
						listView.setVisibility(View.GONE);
						setViewVisibility(otherContainer, STATUS.STATUS_ERR_NETWORK);
					}
					dialog = KdbbDialog.showInformDialog(activity, responseobj.getString("message"));
				}
			} catch (JSONException e) { // 其他错误
				// A malformed response shows the error placeholder only when the list is empty;
				// otherwise a bottom toast is shown.
				if (itemList.size() <= 0) {
					listView.setVisibility(View.GONE);
					setViewVisibility(otherContainer, STATUS.STATUS_ERR_NETWORK);
				} else {
					KdbbDialog.showBottomToast("");
				}
			}
			// Runs after every branch except the `filterCode` return, so the view stops refreshing
			// and end mode reverts to start mode.
			if (listView != null) {
				listView.onRefreshComplete(); // 刷新完毕
				if (curMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) { // 刷新完毕后，恢复为下拉刷新模式
					curMode = PullToRefreshBase.Mode.PULL_FROM_START;
					listView.setCurrentMode(curMode);
				}
			}
		}
	};

	public Response.ErrorListener listErrListener = new Response.ErrorListener() {

		@Override
		public void onErrorResponse(VolleyError error) {
			// Any network failure ends the refresh and resets the mode, so the next pull reloads
			// page 1; a failed next page is asked for again. The placeholder view appears only
			// when the list is empty; otherwise a toast appears.
			listView.onRefreshComplete();
			if (curMode.equals(PullToRefreshBase.Mode.PULL_FROM_END)) {
				curPage--;
				curMode = PullToRefreshBase.Mode.PULL_FROM_START;
			}
			// The view is set back to start mode even if the field already was, so the next pull
			// is a refresh.
			listView.setCurrentMode(PullToRefreshBase.Mode.PULL_FROM_START);
			// `NoConnectionError` shows the no-network placeholder; any other failure shows the
			// general error placeholder.
			if (NoConnectionError.class.isInstance(error)) { // 网络未连接
				if (itemList != null && itemList.size() > 0) {
					KdbbDialog.showNetErrToast("\u7f51\u7edc\u672a\u8fde\u63a5\uff0c\u8bf7\u68c0\u67e5\u7f51\u7edc\u8bbe\u7f6e\u540e\u518d\u8bd5");
				} else {
					listView.setVisibility(View.GONE);
					setViewVisibility(otherContainer, STATUS.STATUS_NO_NETWORK);
				}
			} else { // 其他网络错误
				if (itemList != null && itemList.size() > 0) {
					KdbbDialog.showNetErrToast("\u7f51\u7edc\u51fa\u9519\uff0c\u8bf7\u7a0d\u540e\u518d\u8bd5");
				} else {
					listView.setVisibility(View.GONE);
					setViewVisibility(otherContainer, STATUS.STATUS_ERR_NETWORK);
				}
			}
			error.printStackTrace();
		}
	};

	@Override
	protected void reload() {
		// Restores the list and clears the placeholder before restarting a load in the current
		// mode.
		listView.setVisibility(View.VISIBLE);
		setViewVisibility(otherContainer, STATUS.STATUS_OK);
		listView.setLoadRefreshing();
	}

	/**
	 * 返回状态枚举，需要子类过滤的话就实现这个方法
	 * @param responseobj
	 * @return
	 */
	protected boolean filterCode(JSONObject responseobj) {
		// The default filters nothing, so every response goes through the normal code handling.
		return false;
	}
	
	/**
	 * 子类将服务器返回的json解析成itemList
	 * @param responseobj 服务器返回的json
	 * @param isRefresh 是刷新还是下一页的隐射，刷新的话需要清空现有的list，下一页则累加进去
	 * @return 子类需要返回服务器的item现有的list
	 */
	protected abstract List getItemList(JSONObject responseobj, Boolean isRefresh);

	public PullToRefreshListView getListView() {
		return listView;
	}

	public void setListView(PullToRefreshListView listView) {
		this.listView = listView;
	}

	public List getItemList() {
		return itemList;

	}

	/**
	 * The list must be set before any response arrives, because the listeners call `clear`, `size`
	 * and `addAll` on it.
	 */
	public void setItemList(List itemList) {
		this.itemList = itemList;
	}

	public BaseAdapter getListAdapter() {
		return listAdapter;
	}

	public void setListAdapter(BaseAdapter listAdapter) {
		this.listAdapter = listAdapter;
	}

	public LinearLayout getOtherContainer() {
		return otherContainer;
	}

	public void setOtherContainer(LinearLayout otherContainer) {
		this.otherContainer = otherContainer;
	}
}
