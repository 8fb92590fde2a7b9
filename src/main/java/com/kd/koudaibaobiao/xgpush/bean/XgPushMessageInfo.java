/*
 * Plain holder for the action the server answers for a push task; it has no logic, so each getter
 * returns what was last set, with 0 for unset numbers and null for unset strings.
 */
package com.kd.koudaibaobiao.xgpush.bean;

/**
 * The action that /app/msg-push answers for a push task (action_type 1 opens url in the page).
 */
public class XgPushMessageInfo {
	private int action_type;
	private int is_share;
	/**
	 * A long, unlike the int fields, so project ids beyond the int range keep their value.
	 */
	private long project_id;
	private String url;
	private String url_title;
	private int project_type;
	private String comment;

	public int getAction_type() {
		return action_type;
	}

	public void setAction_type(int action_type) {
		this.action_type = action_type;
	}

	public int getIs_share() {
		return is_share;
	}

	public void setIs_share(int is_share) {
		this.is_share = is_share;
	}

	public void setProject_id(long project_id) {
		this.project_id = project_id;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	public String getUrl_title() {
		return url_title;
	}

	public void setUrl_title(String url_title) {
		this.url_title = url_title;
	}

	public void setProject_type(int project_type) {
		this.project_type = project_type;
	}

	public String getComment() {
		return comment;
	}

	public void setComment(String comment) {
		this.comment = comment;
	}
}
