package com.kd.koudaibaobiao.share;

/**
 * Share data the page hands over through JavaMethod.shareInfo(json); title and url are then set
 * from the page itself.
 */
public class ShareBean {
	/**
	 * Field names match the JSON keys, so Gson fills them directly.
	 */
	private String title;
	private String url;
	/**
	 * An int, so an absent key reads as 0, i.e. not shareable.
	 */
	private int bbs_share;
	private String bbs_share_content;
	private String image;
	private String question_id;

	public String getTitle() {
		return title;
	}

	public void setTitle(String title) {
		this.title = title;
	}

	public String getUrl() {
		return url;
	}

	public void setUrl(String url) {
		this.url = url;
	}

	/** 1 when the page may be shared */
	public int getBbs_share() {
		return bbs_share;
	}

	public String getBbs_share_content() {
		return bbs_share_content;
	}

	/** image URL; null or "" shares the default image */
	public String getImage() {
		return image;
	}

	public String getQuestion_id() {
		return question_id;
	}
}
