/*
 * Holds one notice from the notice centre: its two ids, title, full content, summary, creation
 * time, share settings, pin flag and image, and award settings, with a getter and setter for each.
 * NoticeCenterAdapter reads noticeId as the row id, top and top_img for the pin image, and
 * created_at, title and summary for the row text.
 */
package com.kd.koudaibaobiao.modules.more.notice.bean;

/**
 * @ClassName:      NoticeCenterInfo.java
 * @Description:    公告中心对象
 */
public class NoticeCenterInfo {
	//id
	private int noticeId;
	/**
	 * A text id, set by the constructor and kept apart from the numeric noticeId.
	 */
	private String id;
	//标题
	private String title;
	//内容
	private String content;
	//文章内容摘要
	private String summary;
	//发布时间
	private String created_at;
	//是否显示分享按钮
	private int showShare;
	//分享地址
	private String share_url;
	/**
	 * NoticeCenterAdapter hides the pin image only when this is exactly "0".
	 */
	private String top;
	/**
	 * URL that NoticeCenterAdapter loads into the pin image when top is not "0".
	 */
	private String top_img;
	//奖励
	private String award_config;
	
	public NoticeCenterInfo() {
		
	}

	/**
	 * Sets every field except noticeId, which stays 0 until setNoticeId is called.
	 */
	public NoticeCenterInfo(String id, String title, String content,
			String summary, String created_at, int showShare, String share_url,
			String top, String top_img, String award_config) {
		
		this.id = id;
		this.title = title;
		this.content = content;
		this.summary = summary;
		this.created_at = created_at;
		this.showShare = showShare;
		this.share_url = share_url;
		this.top = top;
		this.top_img = top_img;
		this.award_config = award_config;
	}

	/**    
	 * 获取 属性noticeId     
	 * @return noticeId    
	 */
	
	public int getNoticeId() {
		return noticeId;
	}

	/**    
	 * 设置 属性noticeId    
	 * @param noticeId     
	 */
	public void setNoticeId(int noticeId) {
		this.noticeId = noticeId;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getTitle() {
		return title;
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

	public String getSummary() {
		return summary;
	}

	public void setSummary(String summary) {
		this.summary = summary;
	}

	public String getCreated_at() {
		return created_at;
	}

	public void setCreated_at(String created_at) {
		this.created_at = created_at;
	}

	public int getShowShare() {
		return showShare;
	}

	public void setShowShare(int showShare) {
		this.showShare = showShare;
	}

	public String getShare_url() {
		return share_url;
	}

	public void setShare_url(String share_url) {
		this.share_url = share_url;
	}

	public String getTop() {
		return top;
	}

	public void setTop(String top) {
		this.top = top;
	}

	public String getTop_img() {
		return top_img;
	}

	public void setTop_img(String top_img) {
		this.top_img = top_img;
	}

	public String getAward_config() {
		return award_config;
	}

	public void setAward_config(String award_config) {
		this.award_config = award_config;
	}

}
