/*
 * Holds one community question for the home page. It starts empty and is filled field by field
 * through setters, and the view and answer counts are kept as the text received.
 */
package com.kd.koudaibaobiao.modules.home.bean;

/**
 * 首页社区问答，缓存于 LiteOrm（KdbbDB）；服务器不给 id，int 主键自增。
 */
public class NewHomeComminutyInfo {
	private int id;
	private String question_content;
	private String question_url;
	private String view_count;
	private String answer_count;

	public NewHomeComminutyInfo() {
	}

	public String getQuestion_content() {
		return question_content;
	}

	public void setQuestion_content(String question_content) {
		this.question_content = question_content;
	}

	public String getQuestion_url() {
		return question_url;
	}

	public void setQuestion_url(String question_url) {
		this.question_url = question_url;
	}

	/**
	 * The count stays as text, so code that needs a number must parse it and handle blank or
	 * non-numeric values.
	 */
	public String getView_count() {
		return view_count;
	}

	public void setView_count(String view_count) {
		this.view_count = view_count;
	}

	public String getAnswer_count() {
		return answer_count;
	}

	public void setAnswer_count(String answer_count) {
		this.answer_count = answer_count;
	}
}
