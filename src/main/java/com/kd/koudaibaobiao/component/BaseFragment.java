/*
 * Common base for the app's fragments: onCreate reads screen size from the session keys written by
 * BaseActivity, and onActivityCreated binds the host activity and a shared error listener. A
 * single LoadingFinished listener can be attached; the loading flag follows whether one is
 * attached, and setLoadFinished notifies it once and detaches it. The GET helpers match
 * BaseActivity's: Tool.getUrl, a 15-second no-retry policy, and the fragment as the request tag.
 */
package com.kd.koudaibaobiao.component;

import android.app.AlertDialog;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;

import com.kd.koudaibaobiao.component.pulltorefresh.PullToRefreshListView;
import com.kd.koudaibaobiao.net.http.BaseHttpErrorListener;
import com.kd.koudaibaobiao.net.http.HttpRequestGet;
import com.kd.koudaibaobiao.net.http.KDBBHttp;
import com.kd.koudaibaobiao.net.http.RequestManager;
import com.kd.koudaibaobiao.util.KDBBBroadcastReceiver;
import com.kd.koudaibaobiao.util.KdbbDialog;
import com.kd.koudaibaobiao.util.Tool;
import com.galvovo.framework.http.volley.DefaultRetryPolicy;
import com.galvovo.framework.http.volley.Response;

import org.json.JSONObject;

public class BaseFragment extends com.galvovo.sdk.component.BaseFragment {
	private LoadingFinished loadingListener;
	protected boolean isLoading = false;// 页面是否加载中的标记
	protected BaseHttpErrorListener errorListener;
	protected View rootView;
	protected AlertDialog dialog = null;
	/**
	 * Passed back to the listener by setLoadFinished to say which page finished.
	 */
	protected int tabIndex = 0;// 页数索引
	protected int dialogMsg = 1001;
	private FragmentActivity mActivity;
	protected PullToRefreshListView PullListView;
	protected int SCREEN_WIDTH ;// 屏幕宽度
	protected int SCREEN_HEIGHT ;// 屏幕高度
	
	/**
	 * 广播
	 */
	protected KDBBBroadcastReceiver receiver = new KDBBBroadcastReceiver();
	
	/**
	 * Message 1 cancels the dialog, 1001 dismisses and cancels it; both show an empty bottom
	 * toast, and nothing happens without a dialog.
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
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		initScreenSize();
	}
	
	@Override
	public void onActivityCreated(Bundle savedInstanceState) {
		super.onActivityCreated(savedInstanceState);
		mActivity = getActivity();
		// mActivity and errorListener are null until here, so the two-argument sendHttpGet should
		// not run earlier.
		errorListener = new BaseHttpErrorListener(mActivity,dialog,dialogHandler);
	}
	private void initScreenSize(){
		// Integer.parseInt throws if the session lacks these keys, so a BaseActivity must have
		// stored them first.
		SCREEN_WIDTH = Integer.parseInt(KDBBApplication.app.getSession().get("screenWidth"));// 屏幕宽度
		SCREEN_HEIGHT = Integer.parseInt(KDBBApplication.app.getSession().get("screenHeight"));// 屏幕高度
		
	}
	/**
	 * 设置监听，过滤 null
	 * 
	 * @param listener
	 * @return
	 */
	public Fragment setLoadingListener(LoadingFinished listener) {
		loadingListener = listener;
		// A non-null listener marks the fragment as loading; passing null clears the flag.
		setLoading(loadingListener != null);

		return this;
	}

	/**
	 * 设置 加载 状态
	 */
	public void setLoading(boolean loading) {
		this.isLoading = loading;
	}

	/**
	 * 是否加载中
	 * 
	 * @return true 表示加载中,false 表示加载完成
	 */
	public boolean isLoading() {
		return isLoading;
	}

	/**
	 * 
	 * @param url
	 * @param responseListener
	 * @param errListener
	 */
	protected void sendHttpGet(String url,
			Response.Listener<JSONObject> responseListener, Response.ErrorListener errListener) {
		url = Tool.getUrl(url);
		// Escapes quotes and braces after Tool.getUrl, e.g. q={"a"} becomes q=%7b%22a%22%7d.
		url = url.replace("\"", "%22").replace("{", "%7b").replace("}", "%7d");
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
		HttpRequestGet httpRequest = new HttpRequestGet(url, responseListener,
				new BaseHttpErrorListener(mActivity,dialog,dialogHandler));
		httpRequest.setRetryPolicy(new DefaultRetryPolicy(15 * 1000, 0, 1.0f));
		RequestManager.addRequest(httpRequest, this);
		if(dialog != null){
			errorListener.setDialog(dialog);
		}
	}

	public PullToRefreshListView getPullListView() {
		return PullListView;
	}

	public void setPullListView(PullToRefreshListView pullListView) {
		PullListView = pullListView;
	}

	/**
	 * 加载后续
	 */
	protected void setLoadFinished() {
		// Fires at most once per attached listener: after notifying, setLoadingListener(null)
		// detaches it and sets loading to false.
		if (loadingListener != null) {
			loadingListener.onLoadFinished(tabIndex);
			setLoadingListener(null);
		}
	}

	/**
	 * 本伪接口 只允许一个对象去监听加载的状态
	 * 
	 */
	public interface LoadingFinished {
		/**
		 * 加载后续
		 * 
		 * @param tabIndex
		 *            页数的索引
		 */
		public void onLoadFinished(int tabIndex);
	}
	
	public static KDBBHttp getHttp() {
		return KDBBApplication.getHttp();
	}
}
