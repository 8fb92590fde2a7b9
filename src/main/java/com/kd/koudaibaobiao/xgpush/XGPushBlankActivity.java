/*
 * Opens when a notification is clicked and shows PushPopWindow over itself. It reads the newest
 * stored XGNotification for the popup text and its task_id, then posts app version, market and
 * that task_id to the push-message URL. On a reply with code 0 it passes the parsed
 * XgPushMessageInfo to the popup, so the popup's right button can open the linked page. Closing
 * the popup finishes this activity.
 */
package com.kd.koudaibaobiao.xgpush;

import android.os.Bundle;
import android.view.Gravity;

import com.kd.koudaibaobiao.R;
import com.kd.koudaibaobiao.component.BaseActivity;
import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.net.http.BaseHttpErrorListener;
import com.kd.koudaibaobiao.net.http.HttpParams;
import com.kd.koudaibaobiao.util.KdbbDB;
import com.kd.koudaibaobiao.util.Tool;
import com.kd.koudaibaobiao.util.global.G;
import com.kd.koudaibaobiao.util.global.G_URL;
import com.kd.koudaibaobiao.xgpush.bean.XgPushMessageInfo;
import com.galvovo.framework.http.volley.Response;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONObject;

public class XGPushBlankActivity extends BaseActivity implements BaseHttpErrorListener.HttpErrorInterface{
	private String getXGPushMessageUrl;
	private GetXgPushMessage getXgPushMessage;
	private PushPopWindow pushPopWindow;
	private XgPushMessageInfo xgPushMessageInfo;
	private List<XGNotification> xgNotifications = new ArrayList<XGNotification>();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_xgpushblank);
		parseUrl();
		init();
	}

	private void parseUrl() {
		// 消息推送地址的配置项
		if (getApplicationContext().isGlobalConfCompleted())
			getXGPushMessageUrl = getApplicationContext().getActionUrl(G_URL.GCK_API_GET_XG_PUSH_MESSAGE);
		// getActionUrl yields "" until the global config completes, so a blank value in either
		// case falls back to the built-in address.
		if (Tool.isBlank(getXGPushMessageUrl)) {
			getXGPushMessageUrl = "http://api.finapp.example/app/msg-push";
		}
	}

	private void init() {
		// Takes the last element because XGMessageReceiver appends the newest notification at the
		// end of the stored list.
		xgNotifications = KdbbDB.findAllByClass(XGNotification.class);
		HttpParams params = new HttpParams();
		params.add("app_version", KDBBApplication.app.getAppVersion());
		params.add("app_market", G.MARKET_NAME);
		// With no stored notification the request omits task_id and the popup shows an empty
		// message.
		if (xgNotifications != null && xgNotifications.size() > 0)
			params.add("task_id", String.valueOf(xgNotifications.get(xgNotifications.size() - 1).getTask_id()));
		errorListener.setErrInterface(this);
		String msg = "";
		if (xgNotifications!=null&& xgNotifications.size() > 0)
			msg = xgNotifications.get(xgNotifications.size() - 1).getContent();
		// The popup is built before the request is sent, so getXgPushMessage is already set when
		// the reply arrives.
		pushPopWindow = new PushPopWindow(this, msg);
		if(pushPopWindow!=null){
			getXgPushMessage = pushPopWindow;
		}
		sendHttpPost(getXGPushMessageUrl, params,
				getXGPushMessageListener, errorListener);
	}


	
	private void showPushPopWindow(){
		if(pushPopWindow!=null){
			pushPopWindow.showAtLocation(getWindow().getDecorView(), Gravity.CENTER, 0, 0);
		}
	}
	
	@Override
	public void onAttachedToWindow() {
		// Showing waits for window attachment because showAtLocation needs the decor view's window
		// token; calling it from onCreate would throw.
		showPushPopWindow();
		super.onAttachedToWindow();
	}

	Response.Listener<JSONObject> getXGPushMessageListener = new Response.Listener<JSONObject>() {
		@Override
		public void onResponse(JSONObject response) {
			try {
				// Only code 0 builds the info. Any other code or an exception leaves the popup
				// without it, so its right button just closes.
				if (response.getInt("code") == 0) {
					xgPushMessageInfo = new XgPushMessageInfo();
					xgPushMessageInfo.setAction_type(response
							.optInt("action_type"));
					xgPushMessageInfo.setIs_share(response
							.optInt("is_share"));
					xgPushMessageInfo.setProject_id(response
							.optLong("project_id"));
					xgPushMessageInfo
							.setUrl(response.optString("url"));
					xgPushMessageInfo.setUrl_title(response
							.optString("url_title"));
					xgPushMessageInfo.setProject_type(response.optInt("project_type"));
					xgPushMessageInfo.setComment(response.optString("comment"));
					getXgPushMessage.getXgPushMessage(xgPushMessageInfo);
				}
			} catch (Exception e) {
			}
		}
	};

	public interface GetXgPushMessage {
		void getXgPushMessage(XgPushMessageInfo xgPushMessageInfo);
	}

	@Override
	public void showNoNetwork() {
		
	}

	@Override
	public void showErrReq() {
		
	}

}
