/*
 * Holds the refresh-type codes that RefreshUIEvent instances carry to subscribers.
 */
package com.kd.koudaibaobiao.events;

/**
 * 页面刷新事件
 */
public class UIBaseEvent {
	public static final int EVENT_DEFAULT = -1;
	public static final int EVENT_LOGIN = 101;
	public static final int EVENT_LOGOUT = 100;
}
