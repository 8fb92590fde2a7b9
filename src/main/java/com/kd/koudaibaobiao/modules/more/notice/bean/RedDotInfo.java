/*
 * Holds one record for the red-dot hint: a code and the last change times of the activity centre,
 * the notice centre and the report list, each with a getter and setter.
 */
package com.kd.koudaibaobiao.modules.more.notice.bean;

/**
 * @ClassName:      RedDotInfo.java
 * @Description:       红点提示对象
 */
public class RedDotInfo {
    /**
     * Not set by either constructor; only setId changes it from 0.
     */
    private int id;
    //推荐码类型
    private int code;
    //红点提示的最后活动中心修改时间
    private long lastActivityTime;
    //红点提示的最后公告中心修改时间
    private long lastNoticeTime;
	//最后发布一篇报表修改时间
    private long lastReportTime;
	public RedDotInfo(int code, long lastActivityTime,
					  long lastNoticeTime,
					  long lastReportTime) {
		this.code = code;
		this.lastActivityTime = lastActivityTime;
		this.lastNoticeTime = lastNoticeTime;
		this.lastReportTime = lastReportTime;
	}
	
	public RedDotInfo() {
	}

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public int getCode() {
		return code;
	}

	public void setCode(int code) {
		this.code = code;
	}

	public long getLastActivityTime() {
		return lastActivityTime;
	}

	/**
	 * Takes an int and widens it to the long field, so a time beyond the int range can only come
	 * in through the four-argument constructor; the other two time setters work the same way.
	 */
	public void setLastActivityTime(int lastActivityTime) {
		this.lastActivityTime = lastActivityTime;
	}

	public long getLastNoticeTime() {
		return lastNoticeTime;
	}

	public void setLastNoticeTime(int lastNoticeTime) {
		this.lastNoticeTime = lastNoticeTime;
	}

	public long getLastReportTime() {
		return lastReportTime;
	}

	public void setLastReportTime(int lastReportTime) {
		this.lastReportTime = lastReportTime;
	}

	
}
