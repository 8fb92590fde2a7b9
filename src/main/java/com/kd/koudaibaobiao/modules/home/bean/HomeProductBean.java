package com.kd.koudaibaobiao.modules.home.bean;

/**
 * 首页明星产品，缓存于 LiteOrm（KdbbDB），以服务器的 id 为主键。
 */
public class HomeProductBean {
	private String id;
	private String apr;
	private String project_name;
	private String type;
	private String type_param;
	private String words_1;
	private String words_2;

	public HomeProductBean() {
	}

	public HomeProductBean(String apr, String id, String project_name, String type,
			String type_param, String words_1, String words_2) {
		this.apr = apr;
		this.id = id;
		this.project_name = project_name;
		this.type = type;
		this.type_param = type_param;
		this.words_1 = words_1;
		this.words_2 = words_2;
	}

	public String getApr() {
		return apr;
	}

	public String getProject_name() {
		return project_name;
	}

	public String getType() {
		return type;
	}

	public String getType_param() {
		return type_param;
	}

	public String getWords_1() {
		return words_1;
	}

	public String getWords_2() {
		return words_2;
	}
}
