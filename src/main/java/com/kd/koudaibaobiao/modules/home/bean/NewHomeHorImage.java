/*
 * Holds one horizontal home-page ad as strings. The twelve-argument constructor sets every field,
 * the empty one leaves every field null, and values are only read back through getters.
 */
package com.kd.koudaibaobiao.modules.home.bean;

/**
 * 首页横向广告图，缓存于 LiteOrm（KdbbDB），以服务器的 id 为主键。
 */
public class NewHomeHorImage {
	private String id;
	private String a_id;
	private String desc;
	private String imgurl;
	private String share;
	private String sort;
	private String tab;
	private String title;
	private String type;
	private String type_channel;
	private String type_tab;
	private String url;

	public NewHomeHorImage() {
	}

	/**
	 * The arguments run in alphabetical name order (a_id, desc, id, imgurl, … type_tab, url), not
	 * field order. All twelve are strings, so a misplaced argument compiles and silently fills the
	 * wrong field.
	 */
	public NewHomeHorImage(String a_id, String desc, String id, String imgurl, String share,
			String sort, String tab, String title, String type, String type_channel,
			String type_tab, String url) {
		this.a_id = a_id;
		this.desc = desc;
		this.id = id;
		this.imgurl = imgurl;
		this.share = share;
		this.sort = sort;
		this.tab = tab;
		this.title = title;
		this.type = type;
		this.type_channel = type_channel;
		this.type_tab = type_tab;
		this.url = url;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getType() {
		return type;
	}

	public String getTitle() {
		return title;
	}

	public String getUrl() {
		return url;
	}

	public String getShare() {
		return share;
	}

	public String getDesc() {
		return desc;
	}

	public String getType_tab() {
		return type_tab;
	}

	public String getType_channel() {
		return type_channel;
	}
}
