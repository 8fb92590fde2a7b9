/*
 * Handles push-service callbacks. Each shown notification is appended to the XGNotification
 * records in the local database, a click opens XGPushBlankActivity, and a cleared notification
 * calls initMessageCenter. The stored list is rewritten so the newest record is always last, which
 * is the one XGPushBlankActivity reads. The unregister, tag, text-message and register callbacks
 * do nothing.
 */
package com.kd.koudaibaobiao.xgpush;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.kd.koudaibaobiao.component.KDBBApplication;
import com.kd.koudaibaobiao.util.KdbbDB;
import com.kd.koudaibaobiao.util.Tool;
import com.tencent.android.tpush.XGPushBaseReceiver;
import com.tencent.android.tpush.XGPushClickedResult;
import com.tencent.android.tpush.XGPushRegisterResult;
import com.tencent.android.tpush.XGPushShowedResult;
import com.tencent.android.tpush.XGPushTextMessage;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class XGMessageReceiver extends XGPushBaseReceiver {
	private static final String LOG_TAG = "XGMessageReceiver";
	public Long productId;
	private String task_id;
	private XGNotification xgNotification;
	private List<XGNotification> xgNotifications;
	public String productName;
	public static XGOpenProductDetailItem xgOpenProductDetailItem = null;

	@Override
	public void onNotifactionClickedResult(Context context,
			XGPushClickedResult message) {
		Log.e(LOG_TAG, "message = " + message);
		// A null context or message ends the callback with no effect.
		if (context == null || message == null) {
			return;
		}
		// 0：通知被点击
		if (message.getActionType() == 0L) {
			String customContent = message.getCustomContent();
			if (customContent != null && customContent.length() != 0) {
				try {
					// The custom content is only parsed and not kept; a parse failure is printed
					// and the activity still opens.
					new JSONObject(customContent);
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}

			/** app自身页面 **/
			Intent intent = new Intent();
			// 打开自己的Activity
			intent.setClass(context, XGPushBlankActivity.class);
			// A receiver's context is not an activity, so starting one from it needs
			// FLAG_ACTIVITY_NEW_TASK.
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			context.startActivity(intent);
			Log.d(LOG_TAG, " 通知在通知栏被点击啦");
		} else if (message.getActionType() == 2L) {
			// 通知被清除啦
			// app自己处理相关的内容
			Log.d(LOG_TAG, "通知被清除啦");
			KDBBApplication.app.initMessageCenter("1");
		}
	}

	@Override
	public void onNotifactionShowedResult(Context context,
			XGPushShowedResult notifiShowedRlt) {
		Log.e(LOG_TAG, "notifiShowedRlt = " + notifiShowedRlt);
		if (context == null || notifiShowedRlt == null) {
			return;
		}
		String customContent = notifiShowedRlt.getCustomContent();
		if (customContent != null && customContent.length() != 0) {
			JSONObject obj = null;
			try {
				obj = new JSONObject(customContent);
				// task_id is taken only when present and non-null; otherwise the field keeps
				// whatever this receiver instance held before.
				if (!obj.isNull("task_id")) {
					task_id = obj.getString("task_id");
				}
			} catch (JSONException e) {
				e.printStackTrace();
			}
		}
		Log.e(LOG_TAG, "task_id = " + task_id);
		xgNotification = new XGNotification();
		xgNotifications = new ArrayList<XGNotification>();
		
		xgNotification.setMsg_id(notifiShowedRlt.getMsgId());
		xgNotification.setTitle(notifiShowedRlt.getTitle());
		xgNotification.setContent(notifiShowedRlt.getContent());
		xgNotification.setNotificationActionType(notifiShowedRlt
				.getNotificationActionType());
		xgNotification.setNotificationAction(notifiShowedRlt.getActivity());
		// Records the display time to the minute, using the device's default time zone.
		xgNotification.setUpdate_time(new SimpleDateFormat("yyyy-MM-dd HH:mm")
				.format(Calendar.getInstance().getTime()));
		xgNotification.setTask_id(task_id);
		// Existing records are read, deleted and re-added with the new one at the end. With no
		// cached records the list holds only the new notification.
		if (Tool.hasCacheData(XGNotification.class)) {
			xgNotifications = KdbbDB.findAllByClass(XGNotification.class);
			KdbbDB.deleteAllByClass(XGNotification.class);
		}
		xgNotifications.add(xgNotification);
		Log.e(LOG_TAG, "xgNotifications = "
				+ xgNotifications.get(xgNotifications.size() - 1));
		Log.e(LOG_TAG,
				"xgNotifications = "
						+ xgNotifications.get(xgNotifications.size() - 1).getTask_id());
		// Writes the whole list back, so the table ends with the newest notification last.
		KdbbDB.addByEntityList(xgNotifications);

	}

	/**
	 * 反注册的反馈。
	 * 
	 * @param context
	 *            上下文。
	 * @param errorCode
	 *            错误码。
	 */
	@Override
	public void onUnregisterResult(Context context, int errorCode) {
	}

	@Override
	public void onSetTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onDeleteTagResult(Context context, int errorCode, String tagName) {
	}

	@Override
	public void onTextMessage(Context context, XGPushTextMessage message) {
	}

	@Override
	public void onRegisterResult(Context context, int errorCode,
			XGPushRegisterResult message) {

	}

}
