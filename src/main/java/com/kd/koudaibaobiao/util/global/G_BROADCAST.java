/*
 * Collects the action strings used to send and receive broadcasts between screens: finishing and
 * refreshing lists, switching main tabs, recharge and withdrawal updates, holdings refresh, card
 * binding and ad download. A sender and its receivers match only when they use the same constant's
 * string. The private constructor blocks instantiation, so the class serves purely as a namespace.
 */
package com.kd.koudaibaobiao.util.global;

/**
 * 定义广播action
 */
public final class G_BROADCAST {
	/** 退出应用广播，可以监听一个登录广播，另外一个不可以 */
	public static final String ACTIVITY_FINISH_REFRESH = "finish_list_refresh";
	/** 筛选提交广播 */
	public static final String BROADCAST_SET_BRABANK_ID = "set_brabank_id";
	/** 统计提交广播 */
	public static final String BROADCAST_SET_BANK_ID = "set_bank_id";

	/**
	 * The value repeats the field name in upper case, unlike most actions here, and receivers
	 * compare the exact string.
	 */
	public static final String BROADCAST_JUMP = "BROADCAST_JUMP";

	public static final String MAIN_SHOW_HOME = "main_show_home";
	public static final String MAIN_SHOW_LIST = "main_show_list";
	/**
	 * The field is named DISCOVER but the action string is main_show_find, so any filter written
	 * with the literal must use the string value.
	 */
	public static final String MAIN_SHOW_DISCOVER = "main_show_find";
	public static final String HOME_PAGE_SHOW_COVERY = "HOME_PAGE_SHOW_COVERY";
	
	
	/** App需要隐藏右上角Arrow*/
	public static final String BROADCAST_ARROW_HIDE = "arrow_hide";
	/** 交易记录充值成功消息更新*/
	public static final String CHARGE_SUCCESS_MESSAGE = "charge_success_refresh";
	/** 交易记录充值审核中 更新*/
	public static final String CHARGE_WAITING_MESSAGE = "charge_waiting_refresh";
	/** 交易记录提现Tab消息更新*/
	public static final String WITH_DRAW_MESSAGE = "with_draw_refresh";
	/** 持仓刷新消息通知*/
	public static final String HOLD_ASSET_REFRESH = "hold_asset_refresh";
	/** 设置支付密码成功通知*/
	public static final String PAY_PASSWORD_SETTED = "pay_password_setted";
	/** 撤销债权转让成功通知*/
	public static final String CANCEL_TRANSFER_REFRESH = "CANCEL_TRANSFER_REFRESH";
	public static final String BROADCAST_INVEST_REFRESH = "invest_refresh";//刷新投资列表消息
	/** 投资标的不是同一个时发起广播*/
	public static final String BROADCAST_INVEST_DISABLE = "invest_disable";
	/** 无引导页用户，再次进入首页的显示动画广播*/
	public static final String BROADCAST_SHOW_FIRST_PAGE_ANIMATION = "show_first_page_animation";
	public static final String ADD_CARD_SUCCESS = "add_card_success";
	/** Banner广告预下载成功*/
	public static final String BROADCAST_BANNER_AD_DOWNLOADED = "banner_ad_downloaded";

	private G_BROADCAST() {
	}
}
