/*
 * Carries one activity-center entry, built in a single constructor call and read back only through
 * getters. It holds the activity's image, time text, summary and title, its share link, share
 * title and share summary, a tag and tag name, and the award text.
 */
package com.kd.koudaibaobiao.modules.more.active.bean;

/**
 * 活动中心列表项
 */
public class ActiveCenterInfo {
	/** 列表行 id，与服务器的活动 id（activeId）无关，构造时不设置 */
	private int id;
	private String activeId;
	private String imageString;
	private String timeString;
	private String contentAbstract;
	private String title;
	private String share_url;
	/**
	 * This switch is stored as an int rather than a boolean, so callers compare it against a value
	 * instead of testing it directly.
	 */
	private int showShare;
	private String tag;
	private String tag_name;
	private String share_title;
	private String share_abstract;
	private String award_config;

	/**
	 * There are twelve arguments: eleven strings and the int showShare in seventh place, between
	 * share_url and tag. A shifted string argument compiles without any error.
	 */
	public ActiveCenterInfo(String activeId, String imageString, String timeString,
			String contentAbstract, String title, String share_url, int showShare, String tag,
			String tag_name, String share_title, String share_abstract, String award_config) {
		this.activeId = activeId;
		this.imageString = imageString;
		this.timeString = timeString;
		this.contentAbstract = contentAbstract;
		this.title = title;
		this.share_url = share_url;
		this.showShare = showShare;
		this.tag = tag;
		this.tag_name = tag_name;
		this.share_title = share_title;
		this.share_abstract = share_abstract;
		this.award_config = award_config;
	}

	/**
	 * The constructor never assigns id, so this reads 0 for a freshly constructed entry.
	 */
	public int getId() {
		return id;
	}

	public String getActiveId() {
		return activeId;
	}

	public String getImageString() {
		return imageString;
	}

	public String getTimeString() {
		return timeString;
	}

	public String getContentAbstract() {
		return contentAbstract;
	}

	public String getTitle() {
		return title;
	}

	public String getShare_url() {
		return share_url;
	}

	public int getShowShare() {
		return showShare;
	}

	public String getTag() {
		return tag;
	}

	public String getTag_name() {
		return tag_name;
	}

	public String getShare_title() {
		return share_title;
	}

	public String getShare_abstract() {
		return share_abstract;
	}

	public String getAward_config() {
		return award_config;
	}
}
