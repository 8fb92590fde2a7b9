/*
 * Groups launch and timing settings: the intent key that picks a start fragment, integer tab
 * indices, recharge platform codes, server result codes, view tag names and timeout values. Nested
 * static classes group related int codes under one name. The private constructor keeps the outer
 * class from being instantiated.
 */
package com.kd.koudaibaobiao.util.global;

/**
 * 全局启动配置
 */
public final class G_CONF {
	/**
	 * Not final, unlike the other fields, so any code can reassign this key at run time; the
	 * sender and the reader must see the same value.
	 */
	public static String TO_FRAGMENT_KEY = "toFragment";

	public static class FRAGMENT_TAG {
		public static final int HOME = 0;
		public static final int LIST = 1;
		public static final int DISCOVER = 2;
		public static final int CENTER = 3;
		public static final int MORE = 4;
	}

	public static class CHARGE_PLATFORM {
		public static final int LIAN_DONG = 1;// 联动充值平台
		public static final int LIAN_LIAN = 2;// 连连充值平台
	}

	/** 通信结果码 */
	public static class REQ_RESULT {
		public static final int SUCCESS = 0;
		public static final int NOT_LOGIN = -2;
	}

	/** 四个标题图片的name，方便于设置属性 */
	public static final String TAG_ICON_0 = "icon_tag_0";
	public static final String TAG_ICON_1 = "icon_tag_1";
	public static final String TAG_ICON_2 = "icon_tag_2";
	public static final String TAG_ICON_3 = "icon_tag_3";
	/** 四个下方文字的name，方便于设置属性 */
	public static final String TAG_TEXT_0 = "text_tag_0";
	public static final String TAG_TEXT_1 = "text_tag_1";
	public static final String TAG_TEXT_2 = "text_tag_2";
	public static final String TAG_TEXT_3 = "text_tag_3";

	public static final int LOGIN_REQUEST = 110;
	// ////////////////////////////////////////////////////////////////////////////////
	// 时间
	// ////////////////////////////////////////////////////////////////////////////////
	/** 自动加载的延迟时间 */
	public static final int AUTO_LOAD_DELAYED = 500;

	/**
	 * Each dialog-cancel timeout is 5000 more than its request timeout (20000 against 15000, 35000
	 * against 30000).
	 */
	public static final int TIMEOUT_TIME = 15000;
	public static final int TIMEOUT_CHARGE_TIME = 30000;
	public static final int TIMEOUT_DIALOG_CANCEL = 20000;
	public static final int TIMEOUT_DIALOG_CHARGE_CANCEL = 35000;

	private G_CONF() {
	}
}
