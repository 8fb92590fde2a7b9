/*
 * Holds one home-page banner as plain strings. It is filled by the full constructor or left all
 * null by the empty one. Nothing here changes a value after construction.
 */
package com.kd.koudaibaobiao.modules.home.bean;

/**
 * 首页轮播图，缓存于 LiteOrm（KdbbDB），以 id 为主键。
 */
public class IndexBannerInfo {
	private String id;
	private String a_id;
	private String imgurl;
	private String url;
	private String title;
	private String share;
	private String desc;
	private String tab;
	private String sort;

	public IndexBannerInfo() {
	}

	/**
	 * The parameters come in a different order from the fields: a_id is first, id is eighth and
	 * sort is last. All nine are strings, so a swapped argument still compiles and lands in the
	 * wrong field.
	 */
	public IndexBannerInfo(String a_id, String imgurl, String url, String title, String share,
			String desc, String tab, String id, String sort) {
		this.a_id = a_id;
		this.imgurl = imgurl;
		this.url = url;
		this.title = title;
		this.share = share;
		this.desc = desc;
		this.tab = tab;
		this.id = id;
		this.sort = sort;
	}

	public String getA_id() {
		return a_id;
	}

	public String getImgurl() {
		return imgurl;
	}

	public String getUrl() {
		return url;
	}

	public String getTitle() {
		return title;
	}

	public String getShare() {
		return share;
	}

	public String getDesc() {
		return desc;
	}

	public String getTab() {
		return tab;
	}
}
