package com.kd.koudaibaobiao.xgpush;

import com.litesuits.orm.db.annotation.PrimaryKey;

/**
 * A shown push notification, kept through KdbbDB; the last one stored is the one
 * XGPushBlankActivity shows and asks /app/msg-push about (task_id).
 */
public class XGNotification {
	/** Row key, assigned by the database when the notification is first saved. */
	@PrimaryKey
	private long id;
	/**
	 * Fields that have only setters are written for storage. In this class only toString reads
	 * them.
	 */
	private long msg_id;
	private String title;
	private String content;
	private int notificationActionType;
	private String notificationAction;
	private String update_time;
	private String task_id;

	public void setMsg_id(long msg_id) {
		this.msg_id = msg_id;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getContent() {
		return content;
	}

	public void setContent(String content) {
		this.content = content;
	}

	public void setNotificationActionType(int notificationActionType) {
		this.notificationActionType = notificationActionType;
	}

	public void setNotificationAction(String notificationAction) {
		this.notificationAction = notificationAction;
	}

	public void setUpdate_time(String update_time) {
		this.update_time = update_time;
	}

	public String getTask_id() {
		return task_id;
	}

	public void setTask_id(String task_id) {
		this.task_id = task_id;
	}

	@Override
	public String toString() {
		// id shows 0 until the database has assigned one.
		return "XGNotification [id=" + id + ", msg_id=" + msg_id + ", title=" + title + ", content=" + content
				+ ", notificationActionType=" + notificationActionType + ", notificationAction=" + notificationAction
				+ ", update_time=" + update_time + ", task_id=" + task_id + "]";
	}
}
