package com.kd.koudaibaobiao.modules.user.usercenter.bean;

/**
 * The logged-in user, as the login reply gives it: {username, uid, sessionid}. Field names match
 * the JSON, so Gson fills it too.
 */
public class UserInfoRecord {

	private String username;
	private String uid;
	private String sessionid;

	/**
	 * Used when Gson fills the fields from the reply.
	 */
	public UserInfoRecord() {
	}

	/**
	 * The arguments run username, uid, sessionid. All are strings, so a swapped order still
	 * compiles.
	 */
	public UserInfoRecord(String username, String uid, String sessionid) {
		this.username = username;
		this.uid = uid;
		this.sessionid = sessionid;
	}

	public String getUsername() {
		return username;
	}

	public String getUid() {
		return uid;
	}

	public String getSessionid() {
		return sessionid;
	}
}
