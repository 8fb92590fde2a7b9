/*
 * Keeps static notes on the task that was on top when a push message was opened. initPushMessage
 * records that task's base activity class and activity count, and backClick restores the defaults
 * before finishing the notification activity.
 */
package com.kd.koudaibaobiao.xgpush;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;

import java.util.List;

public class XGOpenActivitySetting {
	public static String fromActivity = "activity";
	public static int activitiesNum = 0;

	
	public static void backClick(Context context, Activity xgNotificationActivity) {
		fromActivity = "activity";
		activitiesNum = 0;
		xgNotificationActivity.finish();
	}

	public static void initPushMessage(Activity context) {
		ActivityManager am = (ActivityManager) context
				.getSystemService(Context.ACTIVITY_SERVICE);
		List<ActivityManager.RunningTaskInfo> tasks = am.getRunningTasks(1);
		// If no task is returned, the previous values stay.
		if (tasks != null && tasks.size() > 0) {
			fromActivity = tasks.get(0).baseActivity.getClassName();
			activitiesNum = tasks.get(0).numActivities;
		}
	}

}
